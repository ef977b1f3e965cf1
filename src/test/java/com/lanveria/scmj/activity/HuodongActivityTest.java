/*
 * Drives HuodongActivity under Robolectric with a WebView shadow that records posts. Each test
 * starts the game first so that AppActivity.mActivity and its Lua thread exist, then opens the
 * page with the data "uid=7". Link handling is driven by calling the page's WebViewClient
 * directly. Events are read from LuaSide after the Lua thread has caught up.
 */
package com.lanveria.scmj.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanveria.scmj.LuaSide;
import com.lanveria.scmj.PostRecordingWebView;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class HuodongActivityTest {
    private HuodongActivity page;
    private WebView webView;

    @Before
    public void open() throws Exception {
        LuaSide.startGame();
        page = Robolectric.buildActivity(HuodongActivity.class, new Intent().putExtra("data", "uid=7")).setup().get();
        webView = (WebView) page.findViewById(R.id.huodong_webview);
    }

    @Test
    public void postsItsDataAndAClientLinkClosesAndJumpsInLua() throws Exception {
        assertEquals(ConstantValue.huodongUrl, PostRecordingWebView.of(webView).postedUrl);
        assertEquals("uid=7", PostRecordingWebView.of(webView).postedData);

        // Everything after jump_param= is kept, ampersand included, so "a&b" arrives whole instead
        // of being split at the '&'.
        click("lanveria-client-api:open?jump=shop&jump_param=a&b");
        assertTrue(page.isFinishing());
        assertArrayEquals(new String[] {"ActivityGoFunction", "{\"jump\":\"shop\",\"jump_param\":\"a&b\"}"},
                LuaSide.events().get(0));
    }

    @Test
    public void aBlankPageIsReplacedByPostingTheDataAgainNotByALoad() {
        // Clearing the recorded url first makes the next assertion prove a fresh post, not the one
        // made when the page opened.
        PostRecordingWebView.of(webView).postedUrl = null;
        click("about:blank");
        assertEquals(ConstantValue.huodongUrl, PostRecordingWebView.of(webView).postedUrl);
        // getLastLoadedUrl stays null, so the page posted again with postUrl instead of calling
        // loadUrl.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aMissingJumpKeyGivesAnEmptyValue() throws Exception {
        click("lanveria-client-api:open?jump_param=x");
        click("lanveria-client-api:open?jump=bag");
        // Whichever of the two keys is missing becomes an empty string in the JSON.
        assertEquals("{\"jump\":\"\",\"jump_param\":\"x\"}", LuaSide.events().get(0)[1]);
        assertEquals("{\"jump\":\"bag\",\"jump_param\":\"\"}", LuaSide.events().get(1)[1]);
    }

    @Test
    public void backGoesBackInHistoryElseClosesAndTellsLua() throws Exception {
        shadowOf(webView).setCanGoBack(true);
        page.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With history, back only steps back: the page stays open and Lua gets nothing.
        assertTrue(LuaSide.events().isEmpty());

        shadowOf(webView).setCanGoBack(false);
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
        assertArrayEquals(new String[] {"updateactivityNum", ""}, LuaSide.events().get(0));
    }

    @Test
    public void theBackKeyClosesEvenWithHistory() throws Exception {
        shadowOf(webView).setCanGoBack(true);
        // Unlike the on-screen back button, the back key ignores history and closes at once.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        assertEquals("updateactivityNum", LuaSide.events().get(0)[0]);
    }

    private void click(String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }
}
