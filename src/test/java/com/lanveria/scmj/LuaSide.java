package com.lanveria.scmj;

import android.content.Context;
import android.content.Intent;

import com.lanveria.made.AppActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the Lua side: starts the game as Android would and reads what Lua received. */
public final class LuaSide {
    private LuaSide() {
    }

    /** Starts and shows the launcher activity that the manifest names, with no events yet. */
    public static AppActivity startGame() throws ClassNotFoundException {
        Cocos2dxLuaJavaBridge.events.clear();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(launch.getComponent().getClassName());
        return (AppActivity) Robolectric.buildActivity(activity.asSubclass(AppActivity.class), launch).setup().get();
    }

    /** Waits for the Lua thread to run what was queued, then gives each event Lua got as {key, data}. */
    public static List<String[]> events() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AppActivity.mActivity.runOnLuaThread(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return Cocos2dxLuaJavaBridge.events;
    }
}
