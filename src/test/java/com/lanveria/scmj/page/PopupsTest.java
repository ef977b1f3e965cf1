/*
 * Exercises the game's popups after starting the game from the manifest: the help page, the server
 * chooser, the tutorial gallery with PopupwindowManager, and the activity popup, whose WebView
 * posts PostRecordingWebView records. LuaSide.events waits for the Lua thread, so events are read
 * in the order they were queued.
 */
package com.lanveria.scmj.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;

import com.lanveria.made.AppActivity;
import com.lanveria.scmj.LuaSide;
import com.lanveria.scmj.PostRecordingWebView;
import com.lanveria.scmj.constant.ConstantValue;
import com.lanveria.scmj.tv.youle.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PopupsTest {
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        game = LuaSide.startGame();
    }

    @Test
    public void theHelpPopupShowsTheBundledPageAndCancelCloses() throws Exception {
        PaiXingPopuWindow help = new PaiXingPopuWindow(game);
        help.show();
        assertTrue(help.popupWindow.isShowing());
        WebView page = (WebView) help.popupWindow.getContentView().findViewById(R.id.paixing_webview);
        assertEquals("file:///android_asset/help/paixing.html", shadowOf(page).getLastLoadedUrl());
        // The asset must exist in the app, not just be named by the loaded url.
        assertNotNull(game.getAssets().open("help/paixing.html"));

        help.popupWindow.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(help.popupWindow.isShowing());
    }

    @Test
    public void choosingAServerLabelsTheButtonAndTellsLuaAndALongPressCloses() throws Exception {
        ShowChoosePopuWindow chooser = new ShowChoosePopuWindow(game);
        chooser.show();
        Button button = (Button) chooser.popupWindow.getContentView().findViewById(R.id.sevrerbutton);
        button.performClick();
        // Item 0, labelled 正式, sets the button text, shows a toast with the name and domain, and
        // sends Lua status 0 with prod.example as ym.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals("正式", button.getText().toString());
        assertEquals("正式 域名：prod.example", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"ChooseServer", "{\"status\":0,\"ym\":\"prod.example\"}"},
                LuaSide.events().get(0));

        // performLongClick returning true shows that the long press was handled, and it closes the
        // chooser.
        assertTrue(button.performLongClick());
        assertFalse(chooser.popupWindow.isShowing());
    }

    @Test
    public void theCustomServerSendsItsNameAndAnEmptyNameSendsNothing() throws Exception {
        ShowChoosePopuWindow chooser = new ShowChoosePopuWindow(game);
        // inputServer opens the name dialog straight away; confirming an empty name sends nothing
        // to Lua.
        chooser.inputServer();
        confirmName("");
        assertTrue(LuaSide.events().isEmpty());

        // Clicking the popup's content opens the chooser list again, and item 3 leads to the name
        // dialog.
        chooser.popupWindow.getContentView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Spaces around the name are trimmed: " my.server " is sent as "my.server" with status 3.
        confirmName(" my.server ");
        assertArrayEquals(new String[] {"ChooseServer", "{\"status\":3,\"ym\":\"my.server\"}"},
                LuaSide.events().get(0));
    }

    @Test
    public void theTutorialMovesOnEachTapAndTheLastTapClosesItThroughTheManager() {
        TutorialPopuWindow tutorial = new TutorialPopuWindow(game);
        // Shown through the manager under id 9, so the closing tap goes through the manager by
        // that id.
        PopupwindowManager.getPopupwindowManager().showPopupWindow(9, tutorial);
        assertTrue(tutorial.popupWindow.isShowing());
        Gallery gallery = (Gallery) tutorial.popupWindow.getContentView();

        // Two taps move from position 0 to 2, and the popup stays open until the tapped image is
        // the one tagged "over".
        for (int position = 0; position < 2; position++) {
            tap(gallery);
            assertEquals(position + 1, gallery.getSelectedItemPosition());
            assertTrue(tutorial.popupWindow.isShowing());
        }
        assertEquals("over", gallery.getSelectedView().getTag());
        tap(gallery);
        assertFalse(tutorial.popupWindow.isShowing());
    }

    @Test
    public void theManagerClosesOnlyThePopupUnderTheGivenId() {
        PaiXingPopuWindow help = new PaiXingPopuWindow(game);
        PaiXingPopuWindow other = new PaiXingPopuWindow(game);
        PopupwindowManager.getPopupwindowManager().showPopupWindow(4, help);
        PopupwindowManager.getPopupwindowManager().showPopupWindow(5, other);

        // No popup is shown under id 9 in this test, so closing it changes nothing; closing 4
        // leaves 5 open.
        PopupwindowManager.getPopupwindowManager().closePopupWindow(9);
        PopupwindowManager.getPopupwindowManager().closePopupWindow(4);
        assertFalse(help.popupWindow.isShowing());
        assertTrue(other.popupWindow.isShowing());
    }

    @Test
    public void theActivityPopupPostsItsInfoJumpsInLuaAndTellsLuaOnClose() throws Exception {
        SubHuodongPopuWindow popup = new SubHuodongPopuWindow(game, "uid=7");
        popup.show();
        WebView page = (WebView) popup.popupWindow.getContentView().findViewById(R.id.fanxing_webview);
        assertEquals(ConstantValue.huodongUrl, PostRecordingWebView.of(page).postedUrl);
        assertEquals("uid=7", PostRecordingWebView.of(page).postedData);

        // A client link closes the popup and sends activityClose before ActivityGoFunction, with
        // jump_param kept whole as "a&b".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lanveria-client-api:x?jump=shop&jump_param=a&b");
        assertFalse(popup.popupWindow.isShowing());
        assertArrayEquals(new String[] {"activityClose", ""}, LuaSide.events().get(0));
        assertArrayEquals(new String[] {"ActivityGoFunction", "{\"jump\":\"shop\",\"jump_param\":\"a&b\"}"},
                LuaSide.events().get(1));

        // The same popup can be shown again after each close.
        popup.show();
        popup.popupWindow.getContentView().findViewById(R.id.close_js).performClick();
        assertFalse(popup.popupWindow.isShowing());
        assertEquals("activityClose", LuaSide.events().get(2)[0]);

        popup.show();
        // Cleared so that the next check proves a fresh post of the data rather than a load.
        PostRecordingWebView.of(page).postedUrl = null;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "about:blank");
        assertEquals(ConstantValue.huodongUrl, PostRecordingWebView.of(page).postedUrl);
        assertNull(shadowOf(page).getLastLoadedUrl());
        // Runs pending main-thread work before the back key is dispatched to the popup's root
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        View root = popup.popupWindow.getContentView().getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.popupWindow.isShowing());
        // The back key adds a fourth event, activityClose, so the blank page sent nothing to Lua.
        assertEquals(4, LuaSide.events().size());
        assertEquals("activityClose", LuaSide.events().get(3)[0]);
    }

    private static void confirmName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The positive button confirms, and idling lets any work it posted run before events are
        // read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the image shown, then lets the clock run until the gallery has scrolled to rest. */
    private static void tap(Gallery gallery) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        int position = gallery.getSelectedItemPosition();
        // Clicking the selected view at its own position acts as a tap on the image on screen.
        gallery.performItemClick(gallery.getSelectedView(), position, position);
        // Each frame advances the clock 20 ms and runs one task, for at most 100 frames or 2
        // seconds, stopping as soon as the looper is idle.
        for (int frame = 0; frame < 100 && !looper.isIdle(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            looper.runOneTask();
        }
    }
}
