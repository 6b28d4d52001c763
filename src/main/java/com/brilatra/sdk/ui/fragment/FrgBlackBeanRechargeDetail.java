/*
 * Lists fixed top-up amounts in a grid. On submit it builds a PayInfo for the checked amount and
 * hands it to AtyPay.pay, which shows progress and outcome in this screen's status text.
 */
package com.brilatra.sdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.ui.activity.AtyPay;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ToastUtil;

/**
 * 黑豆充值: pick an amount and pay it through the billing service; back pops to the wallet.
 */
public class FrgBlackBeanRechargeDetail extends FrgUserCenterTitleBase {

    // 充值金额(元), 1元 = 10黑豆
    private static final int[] AMOUNTS = {6, 30, 98, 198, 328, 648};
    private GridView amountGrid;
    private TextView resultText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtils.getLayoutId(activity, "ml_fragment_blackbean_recharge_detail"), null);
        initTitle(rootView, "ml_rechargeBlackBean", true);
        String[] labels = new String[AMOUNTS.length];
        for (int i = 0; i < AMOUNTS.length; i++) {
            // Each label shows yuan and beans: 30 gives "30元 / 300黑豆".
            labels[i] = AMOUNTS[i] + "元 / " + AMOUNTS[i] * 10 + "黑豆";
        }
        amountGrid = (GridView) rootView.findViewById(ResUtils.getIdId("grid_rechargeList"));
        amountGrid.setAdapter(new ArrayAdapter<String>(activity, ResUtils.getLayoutId(activity, "ml_item_blackbeanlist"), labels));
        // The first amount is preselected, so submit works even if the user picks nothing.
        amountGrid.setItemChecked(0, true);
        resultText = (TextView) rootView.findViewById(ResUtils.getIdId("tv_payway"));
        final View submitButton = rootView.findViewById(ResUtils.getIdId("btn_submit_order"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = amountGrid.getCheckedItemPosition();
                // INVALID_POSITION means no amount is checked.
                if (position == ListView.INVALID_POSITION) {
                    ToastUtil.showToast(ResUtils.getString("ml_please_select_recharge_money"));
                    return;
                }
                PayInfo payInfo = new PayInfo();
                payInfo.setProductName(AMOUNTS[position] * 10 + "黑豆");
                // The price is in fen: 98 yuan becomes 9800, which AtyPay.formatPrice shows as
                // 98.00.
                payInfo.setPrice(AMOUNTS[position] * 100);
                // The current time in milliseconds gives each tap its own order id.
                payInfo.setCpOrderId("blackbean-" + System.currentTimeMillis());
                payInfo.setExtra("blackBean");
                // pay enables the button again when it shows an outcome.
                submitButton.setEnabled(false);
                AtyPay.pay(activity, payInfo, resultText, submitButton);
            }
        });
        return rootView;
    }
}
