package com.lanveria.made;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanveria.entity.common.LanveriaProgressDialog;

/**
 * The game's base activity. The Lua side runs on a thread of its own, started here; the app's
 * screens and popups hand their events to it through runOnLuaThread.
 */
public class AppActivity extends Activity {
	public static AppActivity mActivity;
	/** Screen width in pixels. */
	public int mWidth;
	public LanveriaProgressDialog proDialog;
	private Handler luaHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mWidth = getResources().getDisplayMetrics().widthPixels;
		proDialog = new LanveriaProgressDialog(this);
		HandlerThread luaThread = new HandlerThread("lua");
		luaThread.start();
		luaHandler = new Handler(luaThread.getLooper());
	}

	/**
	 * Queues the runnable on the Lua thread; events run there in the order they were queued.
	 */
	public void runOnLuaThread(Runnable runnable) {
		luaHandler.post(runnable);
	}
}
