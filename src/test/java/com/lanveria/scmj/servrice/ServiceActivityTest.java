/*
 * Drives ServiceActivity under Robolectric and checks what it shows, what it posts into its web
 * view and how it leaves. Each test opens the page from an intent carrying "flag" and "data"
 * extras. The web view's shadow records the last URL and form data posted.
 * ConstantValue.isInService is shared state that opening sets and leaving clears. The background
 * test feeds a process list to the activity manager and reads the events that LuaSide recorded.
 */
package com.lanveria.scmj.servrice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanveria.made.AppActivity;
import com.lanveria.scmj.LuaSide;
import com.lanveria.scmj.PostRecordingWebView;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class ServiceActivityTest {
    private AppActivity game;

    /**
     * Runs before every test, so each page opens with a game activity already started; the game
     * also supplies the package name and the activity manager used below.
     */
    @Before
    public void startGame() throws Exception {
        game = LuaSide.startGame();
    }

    @Test
    public void flagTwoShowsTheUserRulesPostsTheDataAndBackCloses() {
        // setup() drives create, start and resume, so the post has already happened when the
        // assertions run.
        ServiceActivity page = open(new Intent().putExtra("flag", 2).putExtra("data", "uid=7")).get();
        assertTitle(page, R.drawable.user_rule_title);
        WebView webView = (WebView) page.findViewById(R.id.servirce_webview);
        assertEquals(ConstantValue.service_url, PostRecordingWebView.of(webView).postedUrl);
        assertEquals("uid=7", PostRecordingWebView.of(webView).postedData);
        assertTrue(ConstantValue.isInService);

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        assertFalse(ConstantValue.isInService);
    }

    @Test
    public void aBlankPageIsReplacedByPostingTheDataAgainAndTheBackKeyLeavesTheService() {
        ServiceActivity page = open(new Intent().putExtra("data", "uid=7")).get();
        WebView webView = (WebView) page.findViewById(R.id.servirce_webview);
        // Clearing the recorded URL proves that the check two lines below comes from the
        // blank-page handling, not from the first post at creation.
        PostRecordingWebView.of(webView).postedUrl = null;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "about:blank");
        assertEquals(ConstantValue.service_url, PostRecordingWebView.of(webView).postedUrl);
        // Null means no plain load was made, so the client posted again instead of letting the
        // view load about:blank.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The back key must leave the same way the back button does: the page finishes and the
        // service flag clears.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertFalse(ConstantValue.isInService);
    }

    @Test
    public void anyOtherFlagShowsTheServiceRules() {
        // With no "flag" extra the page shows the service-rules title, and the data may be empty.
        assertTitle(open(new Intent().putExtra("data", "")).get(), R.drawable.service_rule_title);
    }

    @Test
    public void resumingAfterTheAppWentToTheBackgroundPausesTheGameOnce() throws Exception {
        ActivityController<ServiceActivity> page = open(new Intent().putExtra("data", ""));
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                game.getPackageName(), 1, null);
        // IMPORTANCE_CACHED marks the app's own process as not in the foreground, which the page
        // reads when it comes back.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager activityManager = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Collections.singletonList(background));
        // A full stop and restart cycle while in the background makes the resume hand exactly one
        // pause event to Lua.
        page.pause().stop().restart().start().resume();
        assertArrayEquals(new String[] {"pause", ""}, LuaSide.events().get(0));

        // A second pause and resume with no stop in between must add nothing, so the list still
        // holds one event.
        page.pause().resume();
        assertEquals(1, LuaSide.events().size());
    }

    private static ActivityController<ServiceActivity> open(Intent intent) {
        return Robolectric.buildActivity(ServiceActivity.class, intent).setup();
    }

    private static void assertTitle(ServiceActivity page, int drawable) {
        // Compares the resource id the title's background was created from, since two drawable
        // objects can't be compared directly.
        assertEquals(drawable, shadowOf(page.findViewById(R.id.iv_title).getBackground()).getCreatedFromResId());
    }
}
