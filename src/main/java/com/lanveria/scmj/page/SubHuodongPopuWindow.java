/*
 * Popup form of the event page. initView builds a focusable window covering 80% of the screen,
 * with a WebView that uses no cache. needToClearHistory makes the first page to finish after
 * show() wipe the back history, so pages from an earlier opening can't be reached with the back
 * key. A link starting with "lanveria-client-api:" closes the popup and passes its jump values to
 * Lua. synCookies is a separate static helper that drops session cookies.
 */
package com.lanveria.scmj.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanveria.entity.common.LanveriaProgressDialog;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.core.HandMachine;
import com.lanveria.made.AppActivity;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

/**
 * Popup form of the activity page; each show() posts huodongInfo again, and every close tells Lua
 * "activityClose".
 */
public class SubHuodongPopuWindow extends PopupWindowBase {

	private Activity context;
	private WebView huodongWebView = null;
	private LanveriaProgressDialog proDialog = null;
	/**
	 * Body of every POST to huodongUrl, set once by the constructor.
	 */
	private String huodongInfo;
	/**
	 * Set by show() and cleared by the next onPageFinished after it has cleared the history.
	 */
	private boolean needToClearHistory = false;

	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Uses the activity's startActivity because a popup window can't start activities
			// itself.
			context.startActivity(intent);
		}
	}

	public SubHuodongPopuWindow(Activity context, String huodongInfo) {
		this.context = context;
		this.huodongInfo = huodongInfo;
		initView();
	}

	@Override
	protected void initView() {

		View contentView = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.huodong_popu, null);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// 弹窗占屏幕80%
		// The popup takes 80% of each screen side, e.g. 1280x720 gives 1024x576; multiplying
		// before dividing keeps the integer result exact.
		popupWindow = new PopupWindow(contentView, width * 80 / 100,
				height * 80 / 100, true);
		huodongWebView = contentView.findViewById(R.id.fanxing_webview);
		// 不用缓存
		huodongWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Together with LOAD_NO_CACHE, this makes each load come from the network rather than from
		// stored copies.
		huodongWebView.clearCache(true);
		huodongWebView.getSettings().setLoadWithOverviewMode(true);
		huodongWebView.getSettings().setUseWideViewPort(true);
		huodongWebView.getSettings().setBuiltInZoomControls(false);
		huodongWebView.getSettings().setSupportZoom(false);
		huodongWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		huodongWebView.getSettings().setJavaScriptEnabled(true);
		huodongWebView.setBackgroundColor(Color.TRANSPARENT);
		proDialog = new LanveriaProgressDialog(context);
		// Shown once at construction, before anything loads. After that only overridden
		// navigations show it again, and onPageFinished hides it.
		proDialog.show();
		huodongWebView.getSettings().setDefaultTextEncodingName("utf-8");
		Button back = contentView.findViewById(R.id.close_js);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		huodongWebView.requestFocus();
		huodongWebView.setDownloadListener(new WebViewDownLoadListener());
		huodongWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				if (url.startsWith("lanveria-client-api:")) {
					// Dismissing the popup also fires the dismiss listener, so Lua hears
					// "activityClose" as well as the jump.
					close();
					startGame(url);
				} else {
					proDialog.show();
					if (url.equals("about:blank")) {
						huodongWebView.postUrl(ConstantValue.huodongUrl,EncodingUtils.getBytes(huodongInfo, "BASE64"));
					} else {
						view.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				// History is cleared only after the new page finishes: WebView.clearHistory keeps
				// the current entry, so clearing at show() would leave the old page reachable.
				if(needToClearHistory)
				{
					needToClearHistory = false;
					huodongWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}

		});
		contentView.setFocusableInTouchMode(true);
		popupWindow.setContentView(contentView);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way the popup goes (close(), the back key, a touch outside) tells Lua.
				AppActivity.mActivity.runOnLuaThread(new Runnable() {
					public void run() {
						HandMachine.getHandMachine().luaCallEvent("activityClose", "");
					}
				});
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 同步并清除session cookie
	 */
	public static void synCookies(Context context) {
		// Creates the sync manager before using it, then removes session cookies from the shared
		// CookieManager, which affects every WebView in the app.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.removeSessionCookie();
	}

	/**
	 * Parses the URL the same way as the full-screen activity: "...?jump=shop&jump_param=x" gives
	 * "shop" and "x", and a missing key gives "".
	 */
	private void startGame(String url) {

		int jumpIndex = url.indexOf("jump=");
		int paramIndex = url.indexOf("jump_param=");

		String jump = "";
		String param = "";
		if (jumpIndex > 0) {
			// jump的值截止到其后的第一个&
			int ampIndex = url.indexOf("&", jumpIndex);
			jump = url
					.substring(jumpIndex + 5, ampIndex > 0 ? ampIndex : url.length());

		}
		if (paramIndex > 0) {
			param = url.substring(paramIndex + 11, url.length());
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
	public void show() {
		popupWindow.showAtLocation(context.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
		// Blanks the previous content so it isn't seen while the new POST loads.
		huodongWebView.clearView();
		needToClearHistory = true;
		// The page is reloaded on every show, after the window is already on screen.
		huodongWebView.postUrl(ConstantValue.huodongUrl,
				EncodingUtils.getBytes(huodongInfo, "BASE64"));
	}

	@Override
	public void close() {
		// The dismiss listener tells Lua "activityClose" on its own thread.
		popupWindow.dismiss();
	}

}
