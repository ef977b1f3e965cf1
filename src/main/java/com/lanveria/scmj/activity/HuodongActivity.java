/*
 * Full-screen activity that shows the in-game event web page. onCreate POSTs the intent's "data"
 * extra to ConstantValue.huodongUrl in a WebView and keeps a progress dialog up until a page
 * finishes. A link starting with "lanveria-client-api:" closes the activity and passes its jump
 * values to Lua as "ActivityGoFunction", while any other link loads in the same view. Leaving
 * through the back button, once no web history remains, or through the back key dismisses the
 * dialog and sends Lua "updateactivityNum" before finishing. Downloads are handed to an external
 * viewer.
 */
package com.lanveria.scmj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanveria.entity.common.LanveriaProgressDialog;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.core.HandMachine;
import com.lanveria.made.AppActivity;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

public class HuodongActivity extends Activity  {
	
	private WebView huodongWebView = null;
	private LanveriaProgressDialog proDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong);
		// Final because the WebViewClient posts this same body again whenever the page turns
		// blank.
		final String postData = getIntent().getStringExtra("data");
		huodongWebView = findViewById(R.id.huodong_webview);
		huodongWebView.getSettings().setLoadWithOverviewMode(true);
		huodongWebView.getSettings().setUseWideViewPort(true);
		huodongWebView.getSettings().setBuiltInZoomControls(false);
		huodongWebView.getSettings().setSupportZoom(false);
		huodongWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		huodongWebView.getSettings().setJavaScriptEnabled(true);
		huodongWebView.setBackgroundColor(Color.TRANSPARENT);
		proDialog = new LanveriaProgressDialog(this);
		// Shown before the first load; onPageFinished dismisses it, and each overridden navigation
		// shows it again.
		proDialog.show();
		huodongWebView.getSettings().setDefaultTextEncodingName("utf-8");
		Button back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button steps through page history first and closes the activity only
				// when none is left.
				if (huodongWebView.canGoBack()) {
					huodongWebView.goBack();
				} else {
					if(proDialog != null)
					{
						proDialog.dismiss();
					}
					AppActivity.mActivity.runOnLuaThread(new Runnable() {
						public void run() {
							HandMachine.getHandMachine().luaCallEvent("updateactivityNum", "");
						}
					});
					finish();
				}
			}
		});
		huodongWebView.requestFocus();
		huodongWebView.setDownloadListener(new WebViewDownLoadListener());
		huodongWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				if (url.startsWith("lanveria-client-api:")) {
					// finish() only schedules the close, so startGame still runs and queues its
					// Lua call.
					finish();
					startGame(url);
				}
				else {
					proDialog.show();
					// A blank page is replaced by posting the intent data to the activity URL
					// again; any other link is loaded.
					if (url.equals("about:blank")) {
						huodongWebView.postUrl(ConstantValue.huodongUrl,EncodingUtils.getBytes(postData, "BASE64"));
					} else {
						view.loadUrl(url);
					}
				}
				// Returning true for every URL means the WebView never navigates by itself, so the
				// custom scheme is never loaded as a page.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				if(proDialog != null)
				{
					proDialog.dismiss();
				}	
				super.onPageFinished(view, url);
			}

		});
		// The first load is a POST of the extra's bytes; the same body is sent again on
		// about:blank.
		huodongWebView.postUrl(ConstantValue.huodongUrl,
                EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	/**
	 * Passes any download URL to whichever app handles ACTION_VIEW instead of downloading it
	 * inside the WebView.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
/**
 * Reads the values by plain string search. For example,
 * "lanveria-client-api:go?jump=shop&jump_param=a=1&b=2" gives jump "shop" and jump_param
 * "a=1&b=2", because jump_param runs to the end of the URL. A key that is missing leaves its value
 * "".
 */
private void startGame(String url){
		
		int jumpIndex = url.indexOf("jump=");
		int paramIndex = url.indexOf("jump_param=");

		String jump = "";
		String param = "";
		if(jumpIndex > 0)
		{
			// jump的值截止到其后的第一个&
			int ampIndex = url.indexOf("&", jumpIndex);
			// The offset 5 is the length of "jump=" (and 11 below is the length of "jump_param=").
			// With no later "&", the value runs to the end of the URL.
			jump = url.substring(jumpIndex + 5,ampIndex > 0? ampIndex: url.length());
			
		}
		if(paramIndex > 0)
		{
			param = url.substring(paramIndex + 11,url.length());
		}
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("jump", jump);
		map.put("jump_param", param);
		JsonUtil statusJson = new JsonUtil(map);
		final String functionParams = statusJson.toString();
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				HandMachine.getHandMachine().luaCallEvent("ActivityGoFunction",
						functionParams);
			}
		});
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the button's closing path but ignores web history; super still receives
        // the key event afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(proDialog != null)
			{
				proDialog.dismiss();
			}
        	AppActivity.mActivity.runOnLuaThread(new Runnable() {
    			public void run() {
    				HandMachine.getHandMachine().luaCallEvent("updateactivityNum", "");
    			}
    		});
        	finish();
        	
        }
        return super.onKeyDown(keyCode, event);
}

}
