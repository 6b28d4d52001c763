/*
 * Hosts three tab fragments that are created once with the activity and swapped into one container
 * by a RadioGroup. currentFragment records which tab is shown, so onBackPressed can let that tab
 * close its inner screens first. refreshTitle sets the gift badge from the cached gift list.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.brilatra.sdk.manager.GiftCache;
import com.brilatra.sdk.net.response.GiftItem;
import com.brilatra.sdk.ui.fragment.FrgGift;
import com.brilatra.sdk.ui.fragment.FrgMe;
import com.brilatra.sdk.ui.fragment.FrgRecharge;
import com.brilatra.sdk.util.ActivityTracker;
import com.brilatra.sdk.util.ResUtils;

/**
 * 用户中心: the gift, recharge and me tabs.
 */
public class AtyUserCenter extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private final FrgGift giftFragment = new FrgGift();
    private final FrgRecharge rechargeFragment = new FrgRecharge();
    private final FrgMe meFragment = new FrgMe();
    private Fragment currentFragment;
    private View giftTip;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyUserCenter.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Null instead of the saved state keeps the framework from restoring old tab fragments
        // next to the ones held in the fields.
        super.onCreate(null);
        ActivityTracker.getInstance().register(this);
        setContentView(ResUtils.getLayoutId(this, "ml_activity_user_center"));
        giftTip = findViewById(ResUtils.getIdId("iv_giftTip"));
        RadioGroup tabs = (RadioGroup) findViewById(ResUtils.getIdId("rgroup_tab"));
        tabs.setOnCheckedChangeListener(this);
        // The listener is set before check, so this call fires onCheckedChanged and shows the gift
        // tab as the first screen.
        tabs.check(ResUtils.getIdId("rbtn_gift"));
        refreshTitle();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == ResUtils.getIdId("rbtn_gift")) {
            showTab(giftFragment);
        } else if (checkedId == ResUtils.getIdId("rbtn_recharge")) {
            showTab(rechargeFragment);
        } else if (checkedId == ResUtils.getIdId("rbtn_me")) {
            showTab(meFragment);
        }
    }

    private void showTab(Fragment fragment) {
        currentFragment = fragment;
        // replace drops the previous tab's view, but the fragment objects stay in fields, so
        // switching back reuses the same instance.
        getFragmentManager().beginTransaction().replace(ResUtils.getIdId("fly_container"), fragment).commitAllowingStateLoss();
    }

    /**
     * 刷新标签栏: the gift badge shows while a gift can still be taken.
     */
    public void refreshTitle() {
        boolean giftToTake = false;
        for (GiftItem.GiftEntry gift : GiftCache.get()) {
            // Only gifts of type 1 that are not yet received count; an empty cache hides the
            // badge.
            if (gift.getType() == 1 && !gift.isReceived()) {
                giftToTake = true;
            }
        }
        giftTip.setVisibility(giftToTake ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Inner screens close before the activity: the gift tab first tries to close its detail
        // view, and the other two tabs pop their child back stacks through their own navigation
        // while entries remain.
        if (currentFragment == giftFragment && giftFragment.closeDetail()) {
            return;
        }
        if (currentFragment == rechargeFragment && rechargeFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            rechargeFragment.getRouter().popBack();
            return;
        }
        if (currentFragment == meFragment && meFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            meFragment.getSwitcher().goBack();
            return;
        }
        super.onBackPressed();
    }
}
