package com.lanveria.entity.common.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The JSON text of a map, in the map's key order, as the Lua side reads it.
 */
public class JsonUtil {
	private Map<String, Object> map;

	public JsonUtil(Map<String, Object> map) {
		this.map = map;
	}

	@Override
	public String toString() {
		return new JSONObject(map).toString();
	}
}
