/*
 * Shows a terms page in a WebView. onCreate picks a title image from the "flag" extra, sets up the
 * WebView and shows a progress dialog, then POSTs the "data" extra to ConstantValue.service_url.
 * The WebViewClient dismisses the dialog when loading finishes or fails, and posts the same body
 * again if navigation turns to about:blank. The back button and back key both clear the shared
 * ConstantValue.isInService flag, dismiss the dialog and finish, while onResume sets that flag and
 * may pause the shared basePlatform.
 */
package com.lanveria.scmj.servrice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.lanveria.entity.common.LanveriaProgressDialog;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import org.apache.http.util.EncodingUtils;

public class ServiceActivity extends Activity {
    private WebView serviceView = null;
    private LanveriaProgressDialog proDialog = null;
    private String titleStr = "服务条款";

    @Override
    protected void onStop() {
        super.onStop();
        // When basePlatform reports the app is not in the foreground, its foreground flag is set
        // to true, and onResume later reads that flag to decide whether to pause the platform.
        if (!ConstantValue.basePlatform.isAppOnForeground()) {
            ConstantValue.basePlatform.setIsAppForeGround(true);
        }
    }

    @Override
    protected void onResume() {
        // isInService is set on every resume, not only in onCreate.
        if (ConstantValue.basePlatform.getIsAppForeGround()) {
            ConstantValue.basePlatform.pause();
        }
        ConstantValue.isInService = true;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service);
        Intent intent = getIntent();
        ConstantValue.isInService = true;
        // flag is 1 when the extra is absent; only 2 selects the user-rule title, and any other
        // value gets the service-rule title.
        final int flag = intent.getIntExtra("flag", 1);
        final String data = intent.getStringExtra("data");
        ImageView imageTitle = findViewById(R.id.iv_title);

        if (flag == 2) {
            imageTitle.setBackgroundResource(R.drawable.user_rule_title);
        } else {
            imageTitle.setBackgroundResource(R.drawable.service_rule_title);
        }
        serviceView = findViewById(R.id.servirce_webview);
        WebSettings webSettings = serviceView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        serviceView.setBackgroundColor(Color.TRANSPARENT);
        proDialog = new LanveriaProgressDialog(this);

        // The dialog stays up until onPageFinished or onReceivedError dismisses it.
        proDialog.show();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextSize(WebSettings.TextSize.LARGER);
        serviceView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A redirect to about:blank re-sends the same POST body instead of showing a blank
                // page, other URLs load in this same WebView, and returning true marks the
                // navigation as handled here.
                if (url.equals("about:blank")) {
                    serviceView.postUrl(ConstantValue.service_url, EncodingUtils.getBytes(data, "BASE64"));

                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                proDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                proDialog.dismiss();
            }

        });
        Button back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantValue.isInService = false;
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                finish();
            }
        });

        // The first load is a POST whose body is data turned into bytes by EncodingUtils under the
        // charset name "BASE64".
        serviceView.postUrl(ConstantValue.service_url, EncodingUtils.getBytes(data, "BASE64"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back paths do the same cleanup, and the key event still goes to super, so the
        // default handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConstantValue.isInService = false;
            if (proDialog != null) {
                proDialog.dismiss();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
