/*
 * Drops a list of the saved accounts below a view, with a footer row that adds an account, and
 * reports each outcome to an AccountListListener. The list is reloaded from AccountManager on
 * every showAtLocation, and the popup is sized to the anchor's width at that point. Each choice
 * dismisses first, so onAccountListDismissed reaches the listener before onAddAccount or
 * onAccountSelected.
 */
package com.brilatra.sdk.ui.b;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilatra.sdk.bean.AccountInfo;
import com.brilatra.sdk.manager.AccountManager;
import com.brilatra.sdk.util.ResUtils;

import java.util.List;

/**
 * 账号列表弹框: the saved accounts under the account field, with a footer that adds an account.
 */
public class AccountListPopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private final Activity activity;
    private final AccountListListener listener;
    private final ListView listView;

    public AccountListPopup(Activity activity, AccountListListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(activity);
        listView = (ListView) inflater.inflate(ResUtils.getLayoutId(activity, "ml_win_account_list"), null);
        // Inflating with listView as the parent, but not attached, gives the footer list layout
        // params; addFooterView attaches it.
        View footer = inflater.inflate(ResUtils.getLayoutId(activity, "ml_footer_account_list"), listView, false);
        footer.findViewById(ResUtils.getIdId("tv_historyAccount")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountListPopup.this.listener.onAddAccount();
            }
        });
        listView.addFooterView(footer);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside or a back press close the
        // popup, which also runs onDismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        final List<AccountInfo> accounts = AccountManager.getAccountHistory();
        listView.setAdapter(new ArrayAdapter<AccountInfo>(activity, ResUtils.getLayoutId(activity, "ml_item_account_list"), accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(accounts.get(position).getAccount());
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is a list row after the accounts: with 3 accounts it sits at position
                // 3 and is ignored here, since its own click listener handles it.
                if (position < accounts.size()) {
                    dismiss();
                    listener.onAccountSelected(accounts.get(position));
                }
            }
        });
        // The popup's width follows the parent view passed in and is set again on each show.
        setWidth(parent.getWidth());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onDismiss() {
        listener.onAccountListDismissed();
    }

    public interface AccountListListener {
        void onAccountListDismissed();

        void onAddAccount();

        void onAccountSelected(AccountInfo account);
    }
}
