package com.lanveria.scmj.constant;

import com.lanveria.entity.core.BasePlatform;

/**
 * Values shared by the screens: the game server's pages and the platform state.
 */
public class ConstantValue {
	/** The activity page; HuodongActivity and SubHuodongPopuWindow post their data to it. */
	public static String huodongUrl = "http://prod.example/huodong";
	/** The terms page; ServiceActivity posts its data to it. */
	public static String service_url = "http://prod.example/service";
	/** True while the terms page is open. */
	public static boolean isInService = false;
	public static BasePlatform basePlatform = new BasePlatform();
}
