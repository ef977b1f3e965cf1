/*
 * Stand-in for the native Lua engine's Java bridge. The engine (its VM, renderer and scripts) is
 * not rebuilt here: this takes each event that the Java side hands to Lua, prints it and keeps
 * it, in order, so that a run can read what Lua received.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxLuaJavaBridge {
    /** Each event as {key, data}, oldest first. */
    public static final List<String[]> events = new CopyOnWriteArrayList<String[]>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua <- " + luaFunctionName + " " + value);
        events.add(new String[] {luaFunctionName, value});
        return 0;
    }
}
