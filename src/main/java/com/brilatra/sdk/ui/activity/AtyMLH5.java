/*
 * Shows a web page in a WebView under a title bar with a back area and a progress bar; the page
 * address and a type arrive as intent extras set by start.
 */
package com.brilatra.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilatra.sdk.manager.SdkCore;
import com.brilatra.sdk.util.ActivityTracker;
import com.brilatra.sdk.util.ResUtils;

/**
 * 网页界面. type 0 is the user clause, whose address comes from the init config when none is given.
 */
public class AtyMLH5 extends Activity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_URL = "url";

    public static void start(Activity activity, int type, String url) {
        Intent intent = new Intent(activity, AtyMLH5.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().register(this);
        setContentView(ResUtils.getLayoutId(this, "ml_activity_h5"));
        String url = getIntent().getStringExtra(EXTRA_URL);
        TextView titleView = (TextView) findViewById(ResUtils.getIdId("tv_title"));
        // A missing type extra counts as 0, so such an intent shows the clause; for other types
        // the title keeps the layout's text and the url is loaded as given.
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == 0) {
            titleView.setText(ResUtils.getString("ml_user_clause_title"));
            if (url == null) {
                url = SdkCore.getConfig().getClauseUrl();
            }
        }
        findViewById(ResUtils.getIdId("lyt_backArea")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = (ProgressBar) findViewById(ResUtils.getIdId("pgb_process"));
        WebView webView = (WebView) findViewById(ResUtils.getIdId("wv_content"));
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible while loading and hides once progress reaches 100; it
                // shows again when a later page starts loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }
}
