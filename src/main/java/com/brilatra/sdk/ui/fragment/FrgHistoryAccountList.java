/*
 * Shows the saved-account history as a list under a title bar whose back area returns to the
 * previous screen. AccountListAdapter fills the list when the view is built, and an empty-data tip
 * appears when the adapter starts with no rows.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.sdk.core.GlobalContext;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.ui.a.AccountListAdapter;

/**
 * 历史记录界面
 */
public class FrgHistoryAccountList extends FrgBase implements View.OnClickListener {

    //界面控件定义
    private ListView accountListView;//历史账号列表
    private View backArea;//返回按钮区域
    private TextView titleView;//标题
    private TextView emptyTipView;//历史记录为空的提示
    private AccountListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity,"ml_fragment_history_account_list"), null);
        initViews(rootView);
        return rootView;
    }

    /**
     * 控件的初始化
     */
    private void initViews(View rootView) {
        backArea = rootView.findViewById(ResUtils.getIdId("lyt_backArea"));
        titleView = (TextView) rootView.findViewById(ResUtils.getIdId("tv_title"));
        emptyTipView = (TextView) rootView.findViewById(ResUtils.getIdId("tv_noDataTip"));
        titleView.setText(GlobalContext.getContext().getResources().getString(ResUtils.getStringId("ml_history_account")));
        backArea.setOnClickListener(this);
        /**
         * 加载展示数据到列表中
         */
        adapter = new AccountListAdapter(activity);
        accountListView = (ListView) rootView.findViewById(ResUtils.getIdId("lv_account"));
        accountListView.setAdapter(adapter);
        // The tip is made visible only here, once per view, when the adapter has no rows; it is
        // never hidden again, since this screen does not reload the list.
        if (adapter.getCount()<=0){
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    //控件的点击事件
    @Override
    public void onClick(View view) {
        if (view == backArea) {
            // The back area only hands off to the host activity's back handling.
            activity.onBackPressed();
        }
    }
}
