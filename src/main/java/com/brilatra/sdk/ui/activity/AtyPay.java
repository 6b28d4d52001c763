/*
 * Shows one order from the PayInfo passed in the intent and pays it when confirm is tapped. pay is
 * static and takes its result text and button as arguments, so other screens can reuse it. It
 * creates the order on the server, reads orderId from the reply, and asks the server to pay that
 * order through the billing channel. It then writes the outcome to the given TextView on the UI
 * thread. The button stays disabled from the tap until an outcome is shown.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilatra.sdk.net.AppInfoManager;
import com.brilatra.sdk.net.RequestError;
import com.brilatra.sdk.net.callback.RequestCallback;
import com.brilatra.sdk.open.PayInfo;
import com.brilatra.sdk.util.ActivityTracker;
import com.brilatra.sdk.util.ResUtils;
import com.brilatra.sdk.util.ThreadUtils;

import org.json.JSONObject;

/**
 * 支付界面: shows the game's order, creates it on the server and hands it to the billing service,
 * then shows the outcome.
 */
public class AtyPay extends Activity implements View.OnClickListener {

    private static final String EXTRA_PAY_INFO = "PAY_INFO";
    private PayInfo payInfo;
    private TextView resultText;
    private View payButton;

    public static void start(Activity activity, PayInfo payInfo) {
        Intent intent = new Intent(activity, AtyPay.class);
        intent.putExtra(EXTRA_PAY_INFO, payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().register(this);
        setContentView(ResUtils.getLayoutId(this, "ml_activity_pay"));
        // The screen expects the PayInfo extra that start puts in; the lines below read payInfo
        // without a null check.
        payInfo = (PayInfo) getIntent().getSerializableExtra(EXTRA_PAY_INFO);
        ((TextView) findViewById(ResUtils.getIdId("tv_title"))).setText(ResUtils.getString("ml_order_info"));
        findViewById(ResUtils.getIdId("lyt_backArea")).setOnClickListener(this);
        ((TextView) findViewById(ResUtils.getIdId("tv_productName"))).setText(payInfo.getProductName());
        ((TextView) findViewById(ResUtils.getIdId("tv_price"))).setText(
                ResUtils.getFormattedString("ml_format_pay_price", formatPrice(payInfo.getPrice())));
        // The view named tv_payway is reused as the status line that pay writes into.
        resultText = (TextView) findViewById(ResUtils.getIdId("tv_payway"));
        payButton = findViewById(ResUtils.getIdId("btn_confirm"));
        payButton.setOnClickListener(this);
    }

    /**
     * Turns a non-negative amount in fen into yuan with two decimals: 1999 gives "19.99", 5 gives
     * "0.05", and 600 gives "6.00".
     */
    static String formatPrice(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    @Override
    public void onClick(View v) {
        if (v == payButton) {
            // Disabled before the request so a second tap can't create another order; showResult
            // enables it again.
            payButton.setEnabled(false);
            pay(this, payInfo, resultText, payButton);
        } else {
            finish();
        }
    }

    /**
     * Creates the order and pays it through the billing service; the outcome goes to resultText.
     */
    public static void pay(final Activity activity, PayInfo payInfo, final TextView resultText, final View payButton) {
        resultText.setText(ResUtils.getString("ml_loading"));
        AppInfoManager.getInstance().createOrder(payInfo, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply without orderId throws here, and the catch turns that into the
                    // order-data message; the same catch also covers an exception thrown by the
                    // payOrder call itself.
                    String orderId = new JSONObject(response).getString("orderId");
                    AppInfoManager.getInstance().payOrder(orderId, "billing", new RequestCallback() {
                        @Override
                        public void onSuccess(String response) {
                            showResult("支付成功");
                        }

                        @Override
                        public void onError(RequestError error) {
                            showResult("支付未完成: " + error.getMessage());
                        }
                    });
                } catch (Exception e) {
                    showResult("订单数据错误");
                }
            }

            @Override
            public void onError(RequestError error) {
                showResult("下单失败: " + error.getMessage());
            }

            // Request callbacks may run off the UI thread, so both views are touched only inside
            // runOnUiThread; every outcome, success or error, re-enables the button.
            private void showResult(final String text) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultText.setText(text);
                        payButton.setEnabled(true);
                    }
                });
            }
        });
    }
}
