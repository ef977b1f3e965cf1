package com.lanveria.entity.common;

/**
 * What the Lua side calls on a login, share or payment SDK. Each call answers 0 once it has taken
 * the request; results go back to Lua under the caller's key.
 */
public interface IThirdPartySdk {
	int login(String key);

	int Share(String key, String data);

	int pay(String key, String data);

	int freunde(String key, String data);

	int logout(String key, String data);
}
