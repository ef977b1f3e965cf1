/*
 * Popup that shows the bundled help page help/paixing.html in a WebView, sized from the layout's
 * background image. The constructor builds the whole window, so show() only centres it over the
 * activity and close() only dismisses it.
 */
package com.lanveria.scmj.page;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanveria.scmj.tv.youle.R;

public class PaiXingPopuWindow extends PopupWindowBase{
	
	private Activity context;
	public PaiXingPopuWindow(Activity context){
		this.context = context;
		this.initView();
	}
	
	@Override
	protected void initView() {
		View helpview = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.paixing, null);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ImageView paixing_bg = helpview.findViewById(R.id.paixing_bg);
		//基准分辨率800*480
		int width = dm.widthPixels;
		// The window is 24 px wider than the background image's layout width and exactly as tall.
		int w = paixing_bg.getLayoutParams().width+24;
		int h = paixing_bg.getLayoutParams().height;  
		// Ratio of the screen width to the 800-pixel base width, for example 1.6 on a
		// 1280-pixel-wide screen.
		float  scale_x = (float)(width / 800.0);
		// Focusable, so the popup takes key and touch input while it is open.
		popupWindow = new PopupWindow(helpview, w , h,true);
		WebView helpWebView = helpview.findViewById(R.id.paixing_webview);
		Button bt = helpview.findViewById(R.id.cancel);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		helpWebView.getSettings().setDefaultTextEncodingName("utf-8");
		helpWebView.loadUrl("file:///android_asset/help/paixing.html");
		// Sets the initial scale in percent: 80 on an 800-pixel screen, and (int)(80 * 1.6) = 128
		// at 1280 pixels.
		helpWebView.setInitialScale((int) (80 * scale_x));
		helpview.setFocusableInTouchMode(true); 
		popupWindow.setContentView(helpview);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		// Gives the window a background, which PopupWindow needs on older Android versions for the
		// back key and outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	@Override
	public void show() {
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//居中显示弹窗
	}
	@Override
	public void close() {	
		popupWindow.dismiss();
	}
}
