/*
 * Lists the saved accounts taken from AccountManager, showing each row's account name and user id.
 * Tapping a row goes back one screen. If the screen then shown is the login fragment, it receives
 * the chosen account. The hosting activity must be an AtyLoginRegister, because the click handler
 * casts to it.
 */
package com.brilatra.sdk.ui.a;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.ui.activity.AtyLoginRegister;
import com.brilatra.sdk.ui.fragment.FrgLogin;
import com.brilatra.sdk.util.ResUtils;

import java.util.List;

/**
 * 历史账号: the saved accounts; choosing one goes back to the login screen with it filled in.
 */
public class AccountListAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<AccountInfo> accounts;

    /**
     * The history list is fetched once here. getCount and getView use this list, not a fresh copy.
     */
    public AccountListAdapter(Activity activity) {
        this.activity = activity;
        this.accounts = AccountManager.getAccountHistory();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since accounts carry no numeric key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when Android passes one back, and inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(activity, "ml_item_account_history_list"), parent, false);
        }
        final AccountInfo account = accounts.get(position);
        ((TextView) convertView.findViewById(ResUtils.getIdId("tv_account"))).setText(account.getAccount());
        ((TextView) convertView.findViewById(ResUtils.getIdId("tv_userId"))).setText(account.getUserId());
        // The listener is set again on every bind because a reused row would otherwise keep the
        // previous account.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the adapter sits in any other activity.
                AtyLoginRegister.FragmentSwitcher switcher = ((AtyLoginRegister) activity).getFlowManager();
                // Back is pressed before the current fragment is read, so the check sees the
                // screen being returned to rather than the history list.
                activity.onBackPressed();
                Fragment current = switcher.getCurrentFragment();
                if (current instanceof FrgLogin) {
                    ((FrgLogin) current).fillAccount(account);
                }
            }
        });
        return convertView;
    }
}
