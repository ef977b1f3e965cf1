/*
 * Full-screen popup with a gallery of tutorial images supplied by ImageAdapter. Tapping an image
 * advances the gallery by one item by simulating a right D-pad key. Tapping the item tagged "over"
 * asks PopupwindowManager to close popup 9 instead. close() dismisses the window and, if the main
 * activity's progress dialog is still showing, calls setVisible(true) on it.
 */
package com.lanveria.scmj.page;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.lanveria.made.AppActivity;
import com.lanveria.scmj.tv.youle.R;

public class TutorialPopuWindow extends PopupWindowBase {
	
	private Activity context;
	public TutorialPopuWindow(Activity context){
		this.context = context;
		this.initView();
	}
		
	@Override
	protected void initView() {
		View contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tutorialpage, null);
		final Gallery gallery = contentView.findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(context));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// Every item needs a non-null tag, because toString() is called on it for each
				// tap.
				if("over".equals(v.getTag().toString())){
					PopupwindowManager.getPopupwindowManager().closePopupWindow(9);

					
				}else{
					// Feeding the gallery a right-arrow key moves the selection one item forward,
					// so repeated taps walk through the images.
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// The window matches the screen's pixel size and is focusable.
		popupWindow = new PopupWindow(contentView, width , height,true);
	}
		
	@Override
	public void show() {
		popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//居中显示弹窗
	}
	@Override
	public void close() {	
		popupWindow.dismiss();
		if(AppActivity.mActivity.proDialog != null && AppActivity.mActivity.proDialog.isShowing()){
			AppActivity.mActivity.proDialog.setVisible(true);
		}
	}
}
