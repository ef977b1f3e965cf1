package com.lanveria.entity.core;

import android.app.ActivityManager;
import android.content.Context;

import com.lanveria.made.AppActivity;

import java.util.List;

/**
 * The game's platform state: whether the app is in the foreground, and the flag the screens set
 * so that the game is paused once when they resume.
 */
public class BasePlatform {
	private boolean isAppForeGround = false;

	/**
	 * Asks Android whether this app's process is the one in the foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) AppActivity.mActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = AppActivity.mActivity.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public void setIsAppForeGround(boolean isAppForeGround) {
		this.isAppForeGround = isAppForeGround;
	}

	public boolean getIsAppForeGround() {
		return isAppForeGround;
	}

	/**
	 * Hands the pause on to the game on the Lua thread, and clears the flag so that it pauses once.
	 */
	public void pause() {
		isAppForeGround = false;
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				HandMachine.getHandMachine().luaCallEvent("pause", "");
			}
		});
	}
}
