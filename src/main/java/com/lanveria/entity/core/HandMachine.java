package com.lanveria.entity.core;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The Java side's way into Lua: each event goes to the Lua engine under its key, with its data
 * as text. Callers run it on the Lua thread.
 */
public class HandMachine {
	private static HandMachine handMachine = new HandMachine();

	public static HandMachine getHandMachine() {
		return handMachine;
	}

	public void luaCallEvent(String key, String data) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(key, data);
	}
}
