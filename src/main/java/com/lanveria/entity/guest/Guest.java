/*
 * Implements the game's third-party SDK interface as a guest login. login builds a display name
 * from the device model and pairs it with a machine identifier and the constructor's otherParam.
 * It serializes these to JSON and queues a callback that hands the JSON to Lua under the caller's
 * key, then returns 0 at once. The other interface methods return 0 and do nothing.
 */
package com.lanveria.entity.guest;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanveria.entity.common.IThirdPartySdk;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.core.HandMachine;
import com.lanveria.made.AppActivity;
import com.lanveria.scmj.Game;

import java.util.TreeMap;

public class Guest implements IThirdPartySdk {
	/**
	 * Sent unchanged as "otherParam" in the login JSON; it stays 0 when the no-argument
	 * constructor is used.
	 */
	private int otherParam;

	public Guest() {

	}

	public Guest(int otherParam) {
		super();
		this.otherParam = otherParam;
	}

	public void GuestLoginZh()
	{
		
	}

	@Override
	public int login(final String key) {
		
		String model = Build.MODEL;
		String name = "Guest_";
		if (null != model) {
			String model_str[] = model.split(" ");
			int arrayLength = model_str.length;
			// A model of three or more words keeps only its last two, so "Brand X Pro 5" gives
			// "Pro 5". A shorter model is used whole, and a null model leaves the name "Guest_".
			if (arrayLength >= 3) {
				name = model_str[arrayLength - 2] + " "
						+ model_str[arrayLength - 1];
			} else {
				name = model;
			}

		}
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("imei", getMachineId());
		map.put("name", name);
		map.put("otherParam", otherParam);
		map.put("loginType", 1);// guest=1
		JsonUtil json = new JsonUtil(map);
		final String gueststr = json.toString();
		// The callback runs later on the Lua thread, which is why key and gueststr are final, and
		// login has already returned 0 by the time Lua gets the data.
		AppActivity.mActivity.runOnLuaThread(new Runnable() {
			public void run() {
				Log.i("LanveriaSiChuan","回调游客信息:"+key);
				HandMachine.getHandMachine().luaCallEvent(key, gueststr);
			}
		});
		return 0;
	}

	/**
	 * Tries the telephony device ID first and falls back to the Wi-Fi MAC address. When neither is
	 * available it returns "" rather than null, so the "imei" entry is never null.
	 */
	public String getMachineId() {
		String tmDevice = null;
		TelephonyManager tm = (TelephonyManager) Game.mActivity.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tmDevice = tm.getDeviceId();
		}

		if (tmDevice == null) {
			// 获取不到imei时改用mac地址
			WifiManager mWifiManager = (WifiManager) Game.mActivity
					.getApplication().getSystemService(Context.WIFI_SERVICE);
			if (mWifiManager != null) {
				WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
				if (mWifiInfo != null) {
					tmDevice = mWifiInfo.getMacAddress();
				}
			}
		}
		if (tmDevice == null) {
			tmDevice = "";
		}
		return tmDevice;
	}

	@Override
	public int Share(String key, String data) {
		return 0;
	}

	@Override
	public int pay(String key, String data) {
		return 0;
	}

	@Override
	public int freunde(String key, String data) {
		return 0;
	}

	@Override
	public int logout(String key, String data) {
		return 0;
	}
}
