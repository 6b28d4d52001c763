/*
 * Hosts the login and registration screens in one container. onCreate shows the login fragment,
 * and other screens open through the FragmentSwitcher that fragments get from getFlowManager. The
 * switcher keeps its own list of shown fragments alongside the fragment manager's back stack. The
 * base screen has no back-stack entry, so each later screen adds exactly one, and onBackPressed
 * lets the switcher pop one before the activity closes.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brilatra.sdk.MLWSdk;
import com.brilatra.sdk.ui.fragment.FrgFlowPermission;
import com.brilatra.sdk.ui.fragment.FrgForgetPassword;
import com.brilatra.sdk.ui.fragment.FrgHistoryAccountList;
import com.brilatra.sdk.ui.fragment.FrgLogin;
import com.brilatra.sdk.ui.fragment.FrgQuickRegister;
import com.brilatra.sdk.ui.fragment.FrgRegister;
import com.brilatra.sdk.util.ActivityTracker;
import com.brilatra.sdk.util.ResUtils;

import java.util.LinkedList;

/**
 * 登录注册界面: the login screen first; the other screens are pushed over it, and back returns to
 * the previous one.
 */
public class AtyLoginRegister extends FragmentActivity {

    private FragmentSwitcher flowManager;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AtyLoginRegister.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state stops the framework from restoring earlier
        // fragments, so the switcher's list, which starts empty, matches what is on screen.
        super.onCreate(null);
        ActivityTracker.getInstance().register(this);
        setContentView(ResUtils.getLayoutId(this, "ml_aty_login_register"));
        flowManager = new FragmentSwitcher();
        // The login screen is the base: it has no back-stack entry, and back() refuses to remove
        // it while it is the list's only item.
        flowManager.show(new FrgLogin(), false);
    }

    public FragmentSwitcher getFlowManager() {
        return flowManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MLWSdk.defaultSdk().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // back() returns false only when just the base screen is left; the activity then handles
        // back as usual and closes.
        if (!flowManager.back()) {
            super.onBackPressed();
        }
    }

    public class FragmentSwitcher {

        private final int containerId = ResUtils.getIdId("fly_container");
        // 当前显示的界面在最后
        private final LinkedList<Fragment> stack = new LinkedList<Fragment>();

        /**
         * Returns null only before the first show; after onCreate the list always holds at least
         * the login screen.
         */
        public Fragment getCurrentFragment() {
            return stack.peekLast();
        }

        public void showForgetPassword() {
            show(new FrgForgetPassword(), true);
        }

        public void showRegister() {
            show(new FrgRegister(), true);
        }

        public void showQuickRegister() {
            show(new FrgQuickRegister(), true);
        }

        public void showPermissionTip() {
            show(new FrgFlowPermission(), true);
        }

        public void showHistoryAccounts() {
            show(new FrgHistoryAccountList(), true);
        }

        void show(Fragment fragment, boolean addToBackStack) {
            // The list is updated before the transaction commits, so getCurrentFragment already
            // returns the new screen while the replace is still pending.
            stack.add(fragment);
            FragmentTransaction transaction = getFragmentManager().beginTransaction().replace(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            // Unlike commit, this doesn't throw when the activity's state has already been saved;
            // the change can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }

        /**
         * Pops the shown screen; the previous one becomes current at once, and its view is rebuilt
         * when the pop runs, so values handed to it right after back reach its inputs.
         */
        boolean back() {
            // Example: login then register gives two items and one back-stack entry; the first
            // back pops to login, and the second finds one item and returns false.
            if (stack.size() <= 1) {
                return false;
            }
            stack.removeLast();
            getFragmentManager().popBackStack();
            return true;
        }
    }
}
