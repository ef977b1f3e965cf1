/*
 * Tests CardPaymentActivity under Robolectric against a local stub payment server. Each test
 * starts the server, points CardSubmitter.serverUrl at it and builds the activity, and the server
 * is stopped afterwards. Some tests run real background requests and wait for the result dialog.
 * Others divert the AsyncTask executor into a list, which counts the queries a callback starts
 * without running them.
 */
package com.ixnonex.tvpay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.helperclass.CardSubmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.CardPayServer;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentActivityTest {
    /**
     * Seven card-type buttons and four amount buttons (10, 30, 50, 100). Row t of the enabled
     * table below belongs to TYPES[t], and its columns follow AMOUNTS.
     */
    private static final int[] TYPES = {R.id.youjoytvpay_cardtype_btn_yidong, R.id.youjoytvpay_cardtype_btn_liantong,
            R.id.youjoytvpay_cardtype_btn_dianxin, R.id.youjoytvpay_cardtype_btn_qq, R.id.youjoytvpay_cardtype_btn_shengda,
            R.id.youjoytvpay_cardtype_btn_junwang, R.id.youjoytvpay_cardtype_btn_tianxiatong};
    private static final int[] AMOUNTS = {R.id.youjoytvpay_cardamount_10, R.id.youjoytvpay_cardamount_30,
            R.id.youjoytvpay_cardamount_50, R.id.youjoytvpay_cardamount_100};

    private CardPayServer server;
    private CardPaymentActivity activity;

    @Before
    public void open() throws Exception {
        server = new CardPayServer(0);
        // post reads this static on every request, so both submits and queries reach the stub.
        CardSubmitter.serverUrl = server.url();
        activity = Robolectric.buildActivity(CardPaymentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFullFormIsSubmittedAndTheResultIsQueriedUntilFinal() throws Exception {
        // The form opens with the first type and amount 10 checked and the number field focused,
        // so only a number and a password are needed.
        assertTrue(radio(R.id.youjoytvpay_cardtype_btn_yidong).isChecked());
        assertTrue(radio(R.id.youjoytvpay_cardamount_10).isChecked());
        assertTrue(edit(R.id.youjoytvpay_edit_cardno).isFocused());

        edit(R.id.youjoytvpay_edit_cardno).setText("13800000000");
        edit(R.id.youjoytvpay_edit_cardpass).setText("4321");
        deposit();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // The stub starts out unpaid, so the submit and its queries end in a failure dialog, yet
        // the card still reached it with type "SZX" and value "10".
        assertEquals("充值失败，请检查卡号密码是否正确", resultMessage());
        Map<String, String> card = server.cards().get("1");
        assertEquals("SZX", card.get("cardType"));
        assertEquals("13800000000", card.get("cardNo"));
        assertEquals("4321", card.get("cardPass"));
        assertEquals("10", card.get("cardValue"));

        // Once the stub reports payment, a second deposit ends in the success dialog.
        server.setPaid(true);
        deposit();
        assertEquals("充值成功，谢谢", resultMessage());
    }

    @Test
    public void eachCardTypeEnablesOnlyItsAmountsAndShowsItsArtwork() {
        // For example, row 1 disables only 10, row 2 disables 10 and 30, and rows 3 and 4 disable
        // only 50.
        boolean[][] enabled = {{true, true, true, true}, {false, true, true, true}, {false, false, true, true},
                {true, true, false, true}, {true, true, false, true}, {true, true, true, true}, {true, true, true, true}};
        for (int t = 0; t < TYPES.length; t++) {
            // Checking 10 first shows whether a type unchecks an amount it disables; disabled
            // amounts are also drawn at alpha 0.55 rather than 1.
            radio(R.id.youjoytvpay_cardamount_10).performClick();
            radio(TYPES[t]).performClick();
            for (int a = 0; a < AMOUNTS.length; a++) {
                assertEquals("type " + t + " amount " + a, enabled[t][a], radio(AMOUNTS[a]).isEnabled());
                assertEquals(enabled[t][a] ? 1f : 0.55f, radio(AMOUNTS[a]).getAlpha(), 0f);
            }
            assertEquals(enabled[t][0], radio(R.id.youjoytvpay_cardamount_10).isChecked());
            // The first three types share one artwork and the rest share another; only type index
            // 4 takes text card numbers.
            assertEquals(t < 3 ? R.drawable.ixnonex_amt_30_30_0 : R.drawable.ixnonex_amt_30_24_0, amountArt());
            assertEquals(t == 4 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER,
                    edit(R.id.youjoytvpay_edit_cardno).getInputType());
        }
    }

    @Test
    public void focusingACardTypePreviewsItsArtworkAndFocusingAnAmountRestoresTheChecked() {
        // Focus alone previews a type's artwork; focusing an amount brings back the artwork of the
        // checked type, here the first one.
        radio(R.id.youjoytvpay_cardtype_btn_qq).requestFocus();
        assertEquals(R.drawable.ixnonex_amt_30_24_0, amountArt());
        radio(R.id.youjoytvpay_cardamount_50).requestFocus();
        assertEquals(R.drawable.ixnonex_amt_30_30_0, amountArt());
    }

    @Test
    public void depositChecksTypeAmountCardNumberAndPasswordInThatOrder() {
        ((RadioGroup) activity.findViewById(R.id.youjoytvpay_cardtype_group)).clearCheck();
        ((RadioGroup) activity.findViewById(R.id.youjoytvpay_cardamount_group)).clearCheck();
        // Each later step fixes one field, so the next check in the order shows its own toast.
        deposit();
        assertEquals("请选择充值卡类型", ShadowToast.getTextOfLatestToast());

        radio(R.id.youjoytvpay_cardtype_btn_yidong).performClick();
        ((RadioGroup) activity.findViewById(R.id.youjoytvpay_cardamount_group)).clearCheck();
        deposit();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        radio(R.id.youjoytvpay_cardamount_50).performClick();
        deposit();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

        edit(R.id.youjoytvpay_edit_cardno).setText("13800000000");
        deposit();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(edit(R.id.youjoytvpay_edit_cardpass).isFocused());
        // The password toast also moves focus to that field, and no card reached the server.
        assertTrue(server.cards().isEmpty());
    }

    @Test
    public void submitCodesOneToFiveEndInTheirDialogsAndCodeZeroQueries() {
        List<Runnable> queued = new ArrayList<Runnable>();
        // Tasks are queued rather than run, so the list size counts the queries that were started.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        String[] messages = {"充值失败", "充值失败", "充值失败", "充值失败，请检查卡号密码是否正确", "提交失败，请稍后再试"};
        for (int code = 1; code <= 5; code++) {
            // Codes 1 to 5 map to messages[code - 1]; code 5 shows the same text as a failed
            // request.
            activity.onSubmitCardCompleted(true, "{\"code\":" + code + "}");
            assertEquals(messages[code - 1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        activity.onSubmitCardCompleted(false, null);
        assertEquals("提交失败，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Code 0 without a queryid in data counts as a failed submit and queues nothing; with a
        // queryid it queues exactly one query.
        activity.onSubmitCardCompleted(true, "{\"code\":0}");
        assertEquals("提交失败，请稍后再试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(queued.isEmpty());

        activity.onSubmitCardCompleted(true, "{\"code\":0,\"data\":{\"queryid\":\"7\"}}");
        assertEquals(1, queued.size());
    }

    @Test
    public void aPendingResultIsQueriedFiftyTimesMoreThenFails() {
        List<Runnable> queued = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 50; i++) {
            // Failed requests alternate with codes 1, 2 and 3 in turn. None of these 50 answers
            // shows a dialog, and each one queues another query.
            activity.onQueryCardCompleted(i % 2 == 0, "{\"code\":" + (1 + i % 3) + "}");
        }
        assertEquals(50, queued.size());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // The 51st answer queues nothing more and shows the failure dialog, so polling ends after
        // 50 requeries.
        activity.onQueryCardCompleted(true, "{\"code\":2}");
        assertEquals(50, queued.size());
        assertEquals("充值失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private RadioButton radio(int id) {
        return (RadioButton) activity.findViewById(id);
    }

    private EditText edit(int id) {
        return (EditText) activity.findViewById(id);
    }

    /** The resource of the 30 button's artwork in its normal state. */
    private int amountArt() {
        StateListDrawable art = (StateListDrawable) radio(R.id.youjoytvpay_cardamount_30).getBackground();
        // Index 3 is the entry the comment above calls the normal state; the shadow names the
        // resource that drawable was built from.
        return shadowOf(art.getStateDrawable(3)).getCreatedFromResId();
    }

    private void deposit() {
        activity.findViewById(R.id.youjoytvpay_btn_cardpay_deposit).performClick();
    }

    /** Lets the background requests answer until a dialog other than the progress one shows. */
    private static CharSequence resultMessage() throws InterruptedException {
        // At most 200 rounds of about 50 ms, roughly 10 seconds. Idling the main looper delivers
        // onPostExecute for finished tasks, and the sleep gives the real HTTP on background
        // threads time to finish.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (!(dialog instanceof ProgressDialog)) {
                return shadowOf(dialog).getMessage();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result dialog");
    }
}
