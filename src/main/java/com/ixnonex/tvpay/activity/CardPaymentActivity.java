/*
 * Drives a form for paying with a prepaid card: the user picks a card type and an amount in two
 * RadioGroups, types the card number and password, and a click on the deposit view submits them
 * through CardSubmitter. onCreate wires views, focus routes and listeners, then setDefault checks
 * a first type and amount. Checking a type runs CardTypeOnCheckedChangeListener and
 * setForCardType, which pick the amount buttons' background set from the type's Discount and
 * disable amounts the CardType does not list. After a submit the activity is the delegate of
 * CardSubmitter and CardQuerier. The completion handlers parse a JSON code and either end with a
 * dialog or query again, using the shared queryId, retryTimes and progressDlg fields.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnonex.tvpay.R;
import com.ixnonex.tvpay.helperclass.CardQuerier;
import com.ixnonex.tvpay.helperclass.CardSubmitter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between the submit click and the asynchronous replies: queryId and
 * retryTimes for polling, and progressDlg for the wait dialog that every final outcome closes.
 */
public class CardPaymentActivity extends Activity {
    public final String TAG = "CardPaymentActivity";

    /**
     * Gates the Log.d calls in the inner listener classes; while true, every checked change in
     * either RadioGroup is logged with its id.
     */
    private static final boolean DEBUG = true;
    /**
     * 定义的手机卡类型
     */
    private RadioButton btnYiDong = null;// 移动
    private RadioButton btnLianTong = null;// 联通
    private RadioButton btnDianXin = null;// 电信
    private RadioButton btnQQ = null;// Q币
    private RadioButton btnSNDA = null;// 盛大游戏点卡
    private RadioButton btnJunWang = null;// 骏网卡
    private RadioButton btnTianXiaTong = null;// 天下通卡

    /**
     * The four amount buttons; their checked state is read directly on submit, while
     * setProperCardAmount enables or disables them per CardType.
     */
    private RadioButton btnAmount10 = null;// 10元
    private RadioButton btnAmount30 = null;// 30元
    private RadioButton btnAmount50 = null;// 50元
    private RadioButton btnAmount100 = null;// 100元

    /**
     * Card number and password fields; the card-type click handler switches their input type
     * between number and text.
     */
    private EditText editCardNo = null;// 卡号
    private EditText editCardPass = null;// 密码与安全码

    /**
     * A TextView used as the deposit button; it is also the focus target at the end of the
     * editor-action chain and of several directional routes.
     */
    private TextView btnDeposit = null;// 充值按钮

    /**
     * Non-null only between showProgressDialog and the first final outcome; every ending path
     * dismisses it and sets it back to null, so it is never dismissed twice.
     */
    private ProgressDialog progressDlg = null;

    private ScrollView scrollView = null;

    /**
     * Server id of the pending payment, set only by onSubmitCardCompleted on code 0 and cleared on
     * every final query outcome.
     */
    private String queryId = null;
    /**
     * Counts repeated queries for one payment; processCardQueryResult stops at 50, and both it and
     * onSubmitCardCompleted reset it to 0.
     */
    private int retryTimes = 0;
    /**
     * Server card code, number, password and amount string of the last submit attempt, written by
     * the deposit click just before submitting.
     */
    private String cardType = "";
    private String cardNo = "";
    private String cardPass = "";
    private String cardValue = "";

    private RadioGroup cardTypeRG;
    private RadioGroup cardAmountRG;
    /**
     * FeeType-to-button-id and CardType-to-button-id lookups, filled by bindCardAmount and
     * bindCardType; setProperCardAmount needs cardAmountMap filled before it runs.
     */
    private HashMap<FeeType, Integer> cardAmountMap;
    private HashMap<CardType, Integer> cardTypeMap;

    private CardTypeOnCheckedChangeListener cardTypeOnCheckedChangeListener;
    private CardAmountOnCheckedChangeListener cardAmountOnCheckedChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardpayment);
        btnYiDong = findViewById(R.id.youjoytvpay_cardtype_btn_yidong);
        btnLianTong = findViewById(R.id.youjoytvpay_cardtype_btn_liantong);
        btnDianXin = findViewById(R.id.youjoytvpay_cardtype_btn_dianxin);
        btnQQ = findViewById(R.id.youjoytvpay_cardtype_btn_qq);
        btnSNDA = findViewById(R.id.youjoytvpay_cardtype_btn_shengda);
        btnJunWang = findViewById(R.id.youjoytvpay_cardtype_btn_junwang);
        btnTianXiaTong = findViewById(R.id.youjoytvpay_cardtype_btn_tianxiatong);

        btnAmount10 = findViewById(R.id.youjoytvpay_cardamount_10);
        btnAmount30 = findViewById(R.id.youjoytvpay_cardamount_30);
        btnAmount50 = findViewById(R.id.youjoytvpay_cardamount_50);
        btnAmount100 = findViewById(R.id.youjoytvpay_cardamount_100);

        editCardNo = findViewById(R.id.youjoytvpay_edit_cardno);
        editCardPass = findViewById(R.id.youjoytvpay_edit_cardpass);

        btnDeposit = findViewById(R.id.youjoytvpay_btn_cardpay_deposit);

        // Both fields offer a Next action so the editor listeners below can chain focus: card
        // number, then password, then deposit.
        editCardNo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editCardPass.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Hides the keyboard for any action and, on Next, moves focus to the password. Returning
        // true marks the action as consumed, so the framework does not also run its own focus
        // search.
        editCardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    editCardPass.requestFocus();
                }
                return true;
            }
        });
        // Same pattern for the password: on Next, focus goes straight to the deposit view rather
        // than to whatever view the default search would pick.
        editCardPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    btnDeposit.requestFocus();
                }
                return true;
            }
        });

        // Validates in a fixed order (type, amount, card number, password) and stops at the first
        // gap with a centred toast and focus on the field to fix; otherwise it records the values
        // and starts the asynchronous submit.
        btnDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton selectedCardType = null;
                RadioButton selectedCardAmount = null;

                // Buttons are probed in a fixed order and the first checked one wins; with all
                // seven unchecked, selectedCardType stays null.
                if (btnYiDong.isChecked()) {
                    selectedCardType = btnYiDong;
                } else if (btnLianTong.isChecked()) {
                    selectedCardType = btnLianTong;
                } else if (btnDianXin.isChecked()) {
                    selectedCardType = btnDianXin;
                } else if (btnQQ.isChecked()) {
                    selectedCardType = btnQQ;
                } else if (btnSNDA.isChecked()) {
                    selectedCardType = btnSNDA;
                } else if (btnJunWang.isChecked()) {
                    selectedCardType = btnJunWang;
                } else if (btnTianXiaTong.isChecked()) {
                    selectedCardType = btnTianXiaTong;
                }

                if (btnAmount10.isChecked()) {
                    selectedCardAmount = btnAmount10;
                } else if (btnAmount30.isChecked()) {
                    selectedCardAmount = btnAmount30;
                } else if (btnAmount50.isChecked()) {
                    selectedCardAmount = btnAmount50;
                } else if (btnAmount100.isChecked()) {
                    selectedCardAmount = btnAmount100;
                }

                // Toasts are centred and moved 130 pixels down from their default y offset; focus
                // goes to the first type button so the user lands in the group that needs a
                // choice.
                if (selectedCardType == null) {
                    Toast msg = Toast.makeText(CardPaymentActivity.this, R.string.youjoytvpay_toasttext_selectcard_type,
                            Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, msg.getYOffset() + 130);
                    msg.show();
                    btnYiDong.requestFocus();
                    return;
                }

                // With no amount checked, for example after setProperCardAmount cleared a choice
                // the new type does not allow, focus goes to the 30 button.
                if (selectedCardAmount == null) {
                    Toast msg = Toast.makeText(CardPaymentActivity.this, R.string.youjoytvpay_toasttext_selectcard_amount,
                            Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, msg.getYOffset() + 130);
                    msg.show();
                    btnAmount30.requestFocus();
                    return;
                }
                String cardNo = editCardNo.getText().toString();
                String cardPass = editCardPass.getText().toString();

                // Only an empty string is rejected; whitespace or text of any length goes to the
                // server unchanged.
                if (cardNo.equals("")) {
                    Toast msg = Toast.makeText(CardPaymentActivity.this, R.string.youjoytvpay_toasttext_inputcard, Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, msg.getYOffset() + 130);
                    msg.show();
                    editCardNo.requestFocus();
                } else if (cardPass.equals("")) {
                    Toast msg = Toast.makeText(CardPaymentActivity.this, R.string.youjoytvpay_toasttext_inputpass, Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, msg.getYOffset() + 130);
                    msg.show();
                    editCardPass.requestFocus();
                } else {
                    // The fields are written through the outer-class reference because the local
                    // variables shadow them; the submit call below reads cardType and cardValue
                    // from the fields.
                    CardPaymentActivity.this.cardNo = cardNo;
                    CardPaymentActivity.this.cardPass = cardPass;

                    // Maps the checked type to the code string the server expects; the same reads
                    // as the validation above, so one branch always matches here.
                    if (btnYiDong.isChecked()) {
                        CardPaymentActivity.this.cardType = "SZX";// 移动
                    } else if (btnLianTong.isChecked()) {
                        CardPaymentActivity.this.cardType = "UNICOM";// 联通
                    } else if (btnDianXin.isChecked()) {
                        CardPaymentActivity.this.cardType = "TELECOM";// 电信
                    } else if (btnQQ.isChecked()) {
                        CardPaymentActivity.this.cardType = "QQCARD";// Q币
                    } else if (btnSNDA.isChecked()) {
                        CardPaymentActivity.this.cardType = "SNDACARD";// 盛大
                    } else if (btnJunWang.isChecked()) {
                        CardPaymentActivity.this.cardType = "JUNNET";// 骏网
                    } else if (btnTianXiaTong.isChecked()) {
                        CardPaymentActivity.this.cardType = "TIANXIA";// 天下
                    }

                    // The amount is sent as a decimal string, so a checked btnAmount50 sends "50".
                    if (btnAmount10.isChecked()) {
                        CardPaymentActivity.this.cardValue = "10";

                    } else if (btnAmount30.isChecked()) {
                        CardPaymentActivity.this.cardValue = "30";

                    } else if (btnAmount50.isChecked()) {
                        CardPaymentActivity.this.cardValue = "50";
                    } else if (btnAmount100.isChecked()) {
                        CardPaymentActivity.this.cardValue = "100";
                    }

                    // The dialog is shown before the request starts so that every result path,
                    // even a quick one, finds it and can dismiss it.
                    showProgressDialog();
                    submitCardToServer(CardPaymentActivity.this.cardType,
                            cardNo, cardPass,
                            CardPaymentActivity.this.cardValue);
                }

            }
        });
        // Shared click handler for all eleven radio buttons (the loop below registers it on each
        // RadioButton): a type click moves focus to the amount row, an amount click moves it to
        // the card number.
        View.OnClickListener cardTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnYiDong || v == btnLianTong
                        || v == btnDianXin || v == btnQQ
                        || v == btnSNDA || v == btnJunWang
                        || v == btnTianXiaTong) {

                    // Focus goes to the checked amount so the current choice stays under the
                    // cursor; with none checked, the 30 button takes focus.
                    RadioButton selectedCardAmount = null;
                    if (btnAmount10.isChecked()) {
                        selectedCardAmount = btnAmount10;
                    } else if (btnAmount30.isChecked()) {
                        selectedCardAmount = btnAmount30;
                    } else if (btnAmount50.isChecked()) {
                        selectedCardAmount = btnAmount50;
                    } else if (btnAmount100.isChecked()) {
                        selectedCardAmount = btnAmount100;
                    }
                    if (selectedCardAmount == null) {
                        btnAmount30.requestFocus();
                    } else {
                        selectedCardAmount.requestFocus();
                    }

                    // SNDA cards end up with text input, the others with number input
                    if (v == btnSNDA) {
                        editCardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editCardNo.setInputType(InputType.TYPE_CLASS_TEXT);
                        editCardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editCardPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    } else {
                        editCardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editCardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }

                } else if (v == btnAmount10 || v == btnAmount30
                        || v == btnAmount50 || v == btnAmount100) {
                    editCardNo.requestFocus();
                }
            }
        };

        // Single focus listener for the radio buttons and both edit fields. Focusing a type button
        // previews its amount backgrounds: the first three types get the 100 set, the other four
        // the 80 set.
        View.OnFocusChangeListener mFocListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (v == btnYiDong && hasFocus) {
                    toggleAmountToPercent100();
                } else if (v == btnLianTong && hasFocus) {
                    toggleAmountToPercent100();
                } else if (v == btnDianXin && hasFocus) {
                    toggleAmountToPercent100();
                } else if (v == btnQQ && hasFocus) {
                    toggleAmountToPercent80();
                } else if (v == btnSNDA && hasFocus) {
                    toggleAmountToPercent80();
                } else if (v == btnJunWang && hasFocus) {
                    toggleAmountToPercent80();
                } else if (v == btnTianXiaTong && hasFocus) {
                    toggleAmountToPercent80();
                }

                // When an amount button gains focus, the backgrounds are rebuilt from the checked
                // type rather than the focused one, undoing any preview left by moving across
                // other type buttons; with no type checked nothing changes.
                if (hasFocus && ((v == btnAmount10) || (v == btnAmount30) || (v == btnAmount50) || (v == btnAmount100))) {
                    RadioButton selectedRadioButton = getSelectedCardType();
                    if (selectedRadioButton != null) {
                        if (selectedRadioButton == btnYiDong || selectedRadioButton == btnLianTong
                                || selectedRadioButton == btnDianXin) {
                            toggleAmountToPercent100();
                        } else {
                            toggleAmountToPercent80();
                        }
                    }
                }
                // SHOW_IMPLICIT asks for the keyboard as soon as either field takes focus,
                // including focus that arrives by key navigation.
                if (hasFocus && ((v == editCardNo) || (v == editCardPass))) {
                    Log.d(TAG, "edit on focus");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        };
        // Registers the focus listener on all thirteen views; only RadioButtons also get the click
        // handler, so the edit fields keep their default click behaviour.
        for (View v : new View[] {btnYiDong, btnLianTong, btnDianXin, btnQQ, btnSNDA, btnJunWang, btnTianXiaTong,
                btnAmount10, btnAmount30, btnAmount50, btnAmount100, editCardNo, editCardPass}) {
            v.setOnFocusChangeListener(mFocListener);
            if (v instanceof RadioButton) {
                v.setOnClickListener(cardTypeClick);
            }
        }

        // Backgrounds are assigned before setDefault so the first checked states render with the
        // custom images.
        setupCardTypeBackground();
        setupEditTextBackground();
        // Explicit directional routes: down from any amount and right from the last one reach the
        // card number; right from either field and down from the password reach the deposit view;
        // left from deposit returns to the card number.
        btnAmount10.setNextFocusDownId(R.id.youjoytvpay_edit_cardno);
        btnAmount30.setNextFocusDownId(R.id.youjoytvpay_edit_cardno);
        btnAmount50.setNextFocusDownId(R.id.youjoytvpay_edit_cardno);
        btnAmount100.setNextFocusDownId(R.id.youjoytvpay_edit_cardno);
        btnAmount100.setNextFocusRightId(R.id.youjoytvpay_edit_cardno);
        editCardNo.setNextFocusRightId(R.id.youjoytvpay_btn_cardpay_deposit);
        editCardPass.setNextFocusDownId(R.id.youjoytvpay_btn_cardpay_deposit);
        editCardPass.setNextFocusRightId(R.id.youjoytvpay_btn_cardpay_deposit);
        btnDeposit.setNextFocusLeftId(R.id.youjoytvpay_edit_cardno);

        // The maps must exist before the group listeners can fire, because setDefault triggers
        // them and setProperCardAmount reads cardAmountMap.
        bindCardType();
        bindCardAmount();

        cardTypeRG = findViewById(R.id.youjoytvpay_cardtype_group);
        cardTypeOnCheckedChangeListener = new CardTypeOnCheckedChangeListener();
        cardTypeRG.setOnCheckedChangeListener(cardTypeOnCheckedChangeListener);

        cardAmountRG = findViewById(R.id.youjoytvpay_cardamount_group);
        cardAmountOnCheckedChangeListener = new CardAmountOnCheckedChangeListener();
        cardAmountRG.setOnCheckedChangeListener(cardAmountOnCheckedChangeListener);

        // Runs last, after the listeners are attached, so its check calls go through the same
        // listener path as a user choice.
        setDefault();
    }

    /**
     * Restores the initial form: every type and amount button enabled and opaque, amount 10 and
     * the first type checked, focus on the card number.
     */
    private void setDefault() {
        int cardTypeCnt = cardTypeRG.getChildCount();
        for (int i = 0; i < cardTypeCnt; ++i) {
            View child = cardTypeRG.getChildAt(i);
            {
                child.setEnabled(true);
                child.setFocusableInTouchMode(true);
                child.setAlpha(1f);
            }
        }

        int cardAmountCnt = cardAmountRG.getChildCount();
        for (int i = 0; i < cardAmountCnt; ++i) {
            View child = cardAmountRG.getChildAt(i);
            {
                child.setEnabled(true);
                child.setFocusableInTouchMode(true);
                child.setAlpha(1f);
            }
        }
        // The amount is checked before the type, so when the type change runs setProperCardAmount
        // the 10 button is already checked and, being allowed for MOBILE, stays checked. Each
        // check call moves focus through the group listeners, and the requests at the end put it
        // back on the card number.
        cardAmountRG.check(R.id.youjoytvpay_cardamount_10);
        cardTypeRG.check(R.id.youjoytvpay_cardtype_btn_yidong);
        // Called even though the type check above may already have run it through the listener,
        // because RadioGroup.check does not notify when the id is already checked.
        setForCardType(CardType.MOBILE);
        editCardNo.requestFocus();
        // The second call also switches the window into touch mode before asking for focus.
        editCardNo.requestFocusFromTouch();
    }

    /**
     * Builds one StateListDrawable per field; pressed, focused and checked all map to the _1 image
     * and any other state to _0. Each field gets its own instance, since a drawable holds state
     * for the view it is attached to.
     */
    private void setupEditTextBackground() {
        StateListDrawable statesEdit1 = new StateListDrawable();
        statesEdit1.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit1.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit1.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit1.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_0));
        editCardNo.setBackgroundDrawable(statesEdit1);

        StateListDrawable statesEdit2 = new StateListDrawable();
        statesEdit2.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit2.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit2.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_1));
        statesEdit2.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_shurukuang_0));
        editCardPass.setBackgroundDrawable(statesEdit2);
    }

    /**
     * Each type button gets a StateListDrawable whose entries are tested in insertion order, first
     * match wins: pressed _2, focused _1, checked _2, else _0. So a checked button that has focus
     * shows _1, and a checked one without focus shows _2.
     */
    private void setupCardTypeBackground() {
        /* card type; 移动, 联通, 电信, Q币 */
        StateListDrawable states0 = new StateListDrawable();
        states0.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_yidong_2));
        states0.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_yidong_1));
        states0.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_yidong_2));
        states0.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_yidong_0));
        btnYiDong.setBackgroundDrawable(states0);

        StateListDrawable states1 = new StateListDrawable();
        states1.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_liantong_2));
        states1.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_liantong_1));
        states1.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_liantong_2));
        states1.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_liantong_0));
        btnLianTong.setBackgroundDrawable(states1);

        StateListDrawable states2 = new StateListDrawable();
        states2.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_dianxin_2));
        states2.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_dianxin_1));
        states2.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_dianxin_2));
        states2.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_dianxin_0));
        btnDianXin.setBackgroundDrawable(states2);

        StateListDrawable states3 = new StateListDrawable();
        states3.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_qbi_2));
        states3.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_qbi_1));
        states3.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_qbi_2));
        states3.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_qbi_0));
        btnQQ.setBackgroundDrawable(states3);

        /* card type; 盛大, 骏网, 天下通 */
        StateListDrawable states4 = new StateListDrawable();
        states4.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_shengda_2));
        states4.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_shengda_1));
        states4.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_shengda_2));
        states4.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_shengda_0));

        btnSNDA.setBackgroundDrawable(states4);

        StateListDrawable states5 = new StateListDrawable();
        states5.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_junwang_2));
        states5.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_junwang_1));
        states5.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_junwang_2));
        states5.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_junwang_0));
        btnJunWang.setBackgroundDrawable(states5);

        StateListDrawable states6 = new StateListDrawable();
        states6.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_tianxia_2));
        states6.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_tianxia_1));
        states6.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_tianxia_2));
        states6.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_tianxia_0));
        btnTianXiaTong.setBackgroundDrawable(states6);
    }

    /**
     * Applies a type's rules to the amount row: the Discount picks which background set the four
     * amount buttons use, then setProperCardAmount enables only that type's amounts. A null
     * cardType throws on the first line.
     */
    private void setForCardType(CardType cardType) {
        Discount discount = cardType.discount;
        switch (discount) {
            case Fee100:
                toggleAmountToPercent100();
                break;
            case Fee80:
                toggleAmountToPercent80();
                break;
        }
        setProperCardAmount(cardType);
    }

    /**
     * setProperCardAmount looks up each listed FeeType here, so every FeeType value needs an entry
     * or unboxing the missing id throws.
     */
    private void bindCardAmount() {
        HashMap<FeeType, Integer> cardAmountMap = new HashMap<FeeType, Integer>();
        cardAmountMap.put(FeeType.Fee10, R.id.youjoytvpay_cardamount_10);
        cardAmountMap.put(FeeType.Fee30, R.id.youjoytvpay_cardamount_30);
        cardAmountMap.put(FeeType.Fee50, R.id.youjoytvpay_cardamount_50);
        cardAmountMap.put(FeeType.Fee100, R.id.youjoytvpay_cardamount_100);
        this.cardAmountMap = cardAmountMap;
    }

    /**
     * Fills cardTypeMap with one entry per CardType, pointing at its type button id.
     */
    private void bindCardType() {
        HashMap<CardType, Integer> cardTypeMap = new HashMap<CardType, Integer>();
        cardTypeMap.put(CardType.MOBILE, R.id.youjoytvpay_cardtype_btn_yidong);
        cardTypeMap.put(CardType.UNICOM, R.id.youjoytvpay_cardtype_btn_liantong);
        cardTypeMap.put(CardType.TELCOM, R.id.youjoytvpay_cardtype_btn_dianxin);
        cardTypeMap.put(CardType.QQ, R.id.youjoytvpay_cardtype_btn_qq);
        cardTypeMap.put(CardType.SNDA, R.id.youjoytvpay_cardtype_btn_shengda);
        cardTypeMap.put(CardType.JUN, R.id.youjoytvpay_cardtype_btn_junwang);
        cardTypeMap.put(CardType.TIANXIA, R.id.youjoytvpay_cardtype_btn_tianxiatong);
        this.cardTypeMap = cardTypeMap;
    }

    /**
     * Selects the amount background set: Fee100 leads to toggleAmountToPercent100, Fee80 to
     * toggleAmountToPercent80.
     */
    enum Discount {
        Fee100, Fee80;
    }

    /**
     * One value per amount button, linked to its view id by cardAmountMap.
     */
    enum FeeType {
        Fee10, Fee30, Fee50, Fee100;
    }

    /**
     * Each type carries the amounts it accepts and its Discount. MOBILE uses the no-argument
     * constructor, which passes every FeeType and Fee100, so all four amounts stay enabled for it;
     * the six other constants list their amounts through the varargs constructor.
     */
    enum CardType {

        MOBILE, UNICOM(Discount.Fee100, FeeType.Fee30, FeeType.Fee50, FeeType.Fee100), TELCOM(Discount.Fee100, FeeType.Fee50, FeeType.Fee100), 
        SNDA(Discount.Fee80, FeeType.Fee10, FeeType.Fee30, FeeType.Fee100), QQ(Discount.Fee80, FeeType.Fee10, FeeType.Fee30, FeeType.Fee100), 
        JUN(Discount.Fee80, FeeType.Fee10, FeeType.Fee30, FeeType.Fee50, FeeType.Fee100), TIANXIA(Discount.Fee80, FeeType.Fee10, FeeType.Fee30, FeeType.Fee50, FeeType.Fee100);

        public FeeType [] feeTypes;
        public Discount discount;

        /**
         * Varargs form used by the six typed constants; the amounts keep the listed order.
         */
        private CardType(Discount discount, FeeType... feeTypes) {
            this.feeTypes = feeTypes;
            this.discount = discount;
        }

        /**
         * Reached only through the no-argument constructor below.
         */
        private CardType(FeeType[] feeTypes, Discount discount) {
            this.feeTypes = feeTypes;
            this.discount = discount;
        }

        private CardType() {
            this(FeeType.values(), Discount.Fee100);
        }


    }

    /**
     * Disables every amount, re-enables those the type lists, then clears the group's check if the
     * checked amount is now disabled. Example: 10 checked, then UNICOM chosen; 10 is not among 30,
     * 50 and 100, so it stays disabled, the check is cleared, and a submit will ask for an amount.
     */
    private void setProperCardAmount(CardType cardType) {

        // Read before the loop changes any button, so it can be compared against the new enabled
        // states afterwards.
        int checkedCardAmountId = cardAmountRG.getCheckedRadioButtonId();
        FeeType prevCardAmount = parseFeeType(checkedCardAmountId);
        // disable all amounts first
        int cardAmountCnt = cardAmountRG.getChildCount();
        for (int i = 0; i < cardAmountCnt; ++i) {
            View child = cardAmountRG.getChildAt(i);
            {
                child.setFocusable(false);
                child.setFocusableInTouchMode(false);
                child.setEnabled(false);
                // Disabled amounts are drawn at 55% opacity, and setFocusable(false) keeps key
                // navigation off them.
                child.setAlpha(0.55f);
            }
        }

        // enable the amounts the card type supports
        FeeType[] feeTypes = cardType.feeTypes;
        for (FeeType f : feeTypes) {
            Integer viewId = cardAmountMap.get(f);
            View amountView = cardAmountRG.findViewById(viewId);
            amountView.setEnabled(true);
            // setFocusableInTouchMode(true) also makes the view focusable again, undoing the
            // setFocusable(false) above.
            amountView.setFocusableInTouchMode(true);
            amountView.setAlpha(1f);

        }
        // getCheckedRadioButtonId returns -1 when nothing is checked, so the test is skipped then.
        // clearCheck makes the group report -1 to CardAmountOnCheckedChangeListener, which finds
        // no view for it.
        if (checkedCardAmountId > 0) {
            View check = cardAmountRG.findViewById(checkedCardAmountId);
            if (!check.isEnabled()) {
                cardAmountRG.clearCheck();
            }
        }
    }

    /**
     * Turns a type button id into its CardType, or null for any other id; for the QQ button it
     * also switches the amount backgrounds to the 80 set while resolving.
     */
    private CardType parseCardType(int checkedId) {
        CardType cardType = null;
        if (checkedId == R.id.youjoytvpay_cardtype_btn_yidong) {
            cardType = CardType.MOBILE;
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_liantong) {
            cardType = CardType.UNICOM;
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_dianxin) {
            cardType = CardType.TELCOM;
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_qq) {
            cardType = CardType.QQ;
            toggleAmountToPercent80();
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_shengda) {
            cardType = CardType.SNDA;
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_junwang) {
            cardType = CardType.JUN;
        } else if (checkedId == R.id.youjoytvpay_cardtype_btn_tianxiatong) {
            cardType = CardType.TIANXIA;
        }
        return cardType;
    }

    /**
     * Turns an amount button id into its FeeType; -1 and any other id give null.
     */
    private FeeType parseFeeType(int checkedRadioButtonId) {
        FeeType feeType = null;
        if (checkedRadioButtonId == R.id.youjoytvpay_cardamount_10) {
            feeType = FeeType.Fee10;
        } else if (checkedRadioButtonId == R.id.youjoytvpay_cardamount_30) {
            feeType = FeeType.Fee30;
        } else if (checkedRadioButtonId == R.id.youjoytvpay_cardamount_50) {
            feeType = FeeType.Fee50;
        } else if (checkedRadioButtonId == R.id.youjoytvpay_cardamount_100) {
            feeType = FeeType.Fee100;
        }
        return feeType;
    }

    /**
     * Returns the first checked type button in the fixed order, or null; the focus listener uses
     * it to pick the amount backgrounds.
     */
    public RadioButton getSelectedCardType() {
        RadioButton selectedCardType = null;
        if (btnYiDong.isChecked()) {
            selectedCardType = btnYiDong;
        } else if (btnLianTong.isChecked()) {
            selectedCardType = btnLianTong;
        } else if (btnDianXin.isChecked()) {
            selectedCardType = btnDianXin;
        } else if (btnQQ.isChecked()) {
            selectedCardType = btnQQ;
        } else if (btnSNDA.isChecked()) {
            selectedCardType = btnSNDA;
        } else if (btnJunWang.isChecked()) {
            selectedCardType = btnJunWang;
        } else if (btnTianXiaTong.isChecked()) {
            selectedCardType = btnTianXiaTong;
        }
        return selectedCardType;
    }

    /**
     * Turns a query reply into a code for processCardQueryResult. The default 3 counts as pending,
     * so a failed request (flag false), a reply that is not JSON or one without an integer code
     * leads to another query rather than an error dialog.
     */
    public void onQueryCardCompleted(Boolean flag, String responseData_str) {
        int code = 3;
        try {
            if (flag) {
                JSONObject obj_dictionary = new JSONObject(responseData_str);
                code = obj_dictionary.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        processCardQueryResult(code);
    }

    /**
     * @param code
     *            1, 2, 3: no final result yet, query again (at most 50 times)<br/>
     *            4: 卡号密码错误<br/>
     *            other: 充值成功
     */
    public void processCardQueryResult(int code) {

        // Codes 1 to 3 mean pending. retryTimes starts at 0 after a successful submit, so at most
        // 50 further queries follow the first, and the 51st pending reply ends in the failure
        // dialog.
        if (code == 1 || code == 2 || code == 3) {
            if (retryTimes < 50) {
                retryTimes++;
                CardQuerier cardQuerier = new CardQuerier();
                cardQuerier.setDelegate(this);
                // Follow-up queries pass "sleep" as the second argument, unlike the first query
                // from processCardSubmitResult, which passes an empty string.
                cardQuerier.execute(queryId, "sleep");
            } else {
                // Each final outcome clears queryId and retryTimes, dismisses the wait dialog if
                // still open, shows an alert whose single button only closes it, and returns focus
                // to the card number.
                queryId = null;
                retryTimes = 0;
                if (progressDlg != null) {
                    progressDlg.dismiss();
                    progressDlg = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("充值失败");
                builder.setPositiveButton("确定", null);
                builder.show();
                editCardNo.requestFocus();
            }
        } else if (code == 4) {
            queryId = null;
            retryTimes = 0;
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("充值失败，请检查卡号密码是否正确");
            builder.setPositiveButton("确定", null);
            builder.show();
            editCardNo.requestFocus();
        } else {
            queryId = null;
            retryTimes = 0;
            if (progressDlg != null) {
                progressDlg.dismiss();
                progressDlg = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("恭喜你");
            builder.setMessage("充值成功，谢谢");
            builder.setPositiveButton("确定", null);
            builder.show();
            editCardNo.requestFocus();
        }
    }

    /**
     * Only code 0 with a data object holding a queryid string stores queryId and resets
     * retryTimes. A failed request keeps the default 5, and a parse error, including a code 0
     * reply without data or queryid, also forces 5, which processCardSubmitResult shows as a
     * submit failure.
     */
    public void onSubmitCardCompleted(Boolean flag, String responseData_str) {
        int code = 5;
        String queryId = null;
        try {
            if (flag) {
                JSONObject obj_dictionary = new JSONObject(responseData_str);
                code = obj_dictionary.getInt("code");
                if (code == 0) {
                    JSONObject dataObj = obj_dictionary.getJSONObject("data");
                    queryId = dataObj.getString("queryid");
                    this.queryId = queryId;
                    retryTimes = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = 5;
        }
        // Passes the local queryId, which is null unless the code was 0.
        processCardSubmitResult(code, queryId);
    }

    /**
     * @param code
     *            1, 2, 3: 充值失败<br/>
     *            4: 卡号密码错误<br/>
     *            5: 提交失败<br/>
     *            other: submitted, start querying the result
     */
    public void processCardSubmitResult(int code, String queryId) {
        // Codes 1 to 5 end the attempt with a dialog, each closing the wait dialog first and
        // returning focus to the card number; every other code moves on to querying.
        if (code == 1 || code == 2 || code == 3) {
            if (progressDlg != null)
            {
                progressDlg.dismiss();
                progressDlg = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("充值失败");
            builder.setPositiveButton("确定", null);
            builder.show();
            editCardNo.requestFocus();
        } else if (code == 5) {
            if (progressDlg != null)
            {
                progressDlg.dismiss();
                progressDlg = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("提交失败，请稍后再试");
            builder.setPositiveButton("确定", null);
            builder.show();
            editCardNo.requestFocus();
        } else if (code == 4) {
            if (progressDlg != null)
            {
                progressDlg.dismiss();
                progressDlg = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("充值失败，请检查卡号密码是否正确");
            builder.setPositiveButton("确定", null);
            builder.show();
            editCardNo.requestFocus();
        } else// submitted, query the result
        {
            // The activity is set as the querier's delegate; onQueryCardCompleted is the handler
            // that feeds each reply into processCardQueryResult.
            CardQuerier cardQuerier = new CardQuerier();
            cardQuerier.setDelegate(this);
            cardQuerier.execute(queryId, "");
        }
    }

    /**
     * use percent 100%
     */
    public void toggleAmountToPercent100() {
        // Rebuilds all four amount backgrounds with the same state order as the type buttons:
        // pressed _2, focused _1, checked _2, else _0. New drawables are created on every call,
        // and it runs on each focus of the first three type buttons.
        StateListDrawable statesBtn1 = new StateListDrawable();
        statesBtn1.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_10_2));
        statesBtn1.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_10_1));
        statesBtn1.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_10_2));
        statesBtn1.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_10_0));
        btnAmount10.setBackgroundDrawable(statesBtn1);

        StateListDrawable statesBtn2 = new StateListDrawable();
        statesBtn2.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_30_2));
        statesBtn2.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_30_1));
        statesBtn2.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_30_2));
        statesBtn2.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_30_0));
        btnAmount30.setBackgroundDrawable(statesBtn2);

        StateListDrawable statesBtn3 = new StateListDrawable();
        statesBtn3.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_50_2));
        statesBtn3.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_50_1));
        statesBtn3.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_50_2));
        statesBtn3.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_50_0));
        btnAmount50.setBackgroundDrawable(statesBtn3);

        StateListDrawable statesBtn4 = new StateListDrawable();
        statesBtn4.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_100_2));
        statesBtn4.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_100_1));
        statesBtn4.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_100_2));
        statesBtn4.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_100_0));
        btnAmount100.setBackgroundDrawable(statesBtn4);
    }

    /**
     * ProgressDialog.show creates and displays the dialog at once; the field keeps it so the
     * result handlers can dismiss it. A second call before a result replaces the reference, so
     * only the newest dialog is dismissed later.
     */
    public void showProgressDialog() {
        progressDlg = ProgressDialog.show(CardPaymentActivity.this, "请稍等", "正在为您充值。。。");
    }

    /**
     * Starts the asynchronous submit with the activity as delegate; the strings go in the order
     * type code, number, password, amount.
     */
    public void submitCardToServer(String cardType, String cardNo, String cardPass, String cardVal) {
        CardSubmitter cardSubmitter = new CardSubmitter();
        cardSubmitter.setDelegate(this);
        cardSubmitter.execute(cardType, cardNo, cardPass, cardVal);
    }

    /**
     * use percent 80%
     */
    public void toggleAmountToPercent80() {
        // Same structure as toggleAmountToPercent100 with the 80 drawable family; both write the
        // same four backgrounds, so the set applied last is the one shown.
        StateListDrawable statesBtn1 = new StateListDrawable();
        statesBtn1.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_8_2));
        statesBtn1.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_8_1));
        statesBtn1.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_8_2));
        statesBtn1.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_10_8_0));
        btnAmount10.setBackgroundDrawable(statesBtn1);

        StateListDrawable statesBtn2 = new StateListDrawable();
        statesBtn2.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_24_2));
        statesBtn2.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_24_1));
        statesBtn2.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_24_2));
        statesBtn2.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_30_24_0));
        btnAmount30.setBackgroundDrawable(statesBtn2);

        StateListDrawable statesBtn3 = new StateListDrawable();
        statesBtn3.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_40_2));
        statesBtn3.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_40_1));
        statesBtn3.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_40_2));
        statesBtn3.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_50_40_0));
        btnAmount50.setBackgroundDrawable(statesBtn3);

        StateListDrawable statesBtn4 = new StateListDrawable();
        statesBtn4.addState(new int[] {
            android.R.attr.state_pressed
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_80_2));
        statesBtn4.addState(new int[] {
            android.R.attr.state_focused
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_80_1));
        statesBtn4.addState(new int[] {
            android.R.attr.state_checked
        }, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_80_2));
        statesBtn4.addState(new int[] {}, this.getResources().getDrawable(R.drawable.ixnonex_amt_100_80_0));
        btnAmount100.setBackgroundDrawable(statesBtn4);

    }

    class CardAmountOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Logs each focus change with its view id while DEBUG is set.
            if (DEBUG) {
                Log.d(TAG, String.format("CardAmountOnFocusChangeListener has hasFocus %s id %d", hasFocus, v.getId()));
            }
            if (hasFocus) {
                RadioGroup parent = (RadioGroup) v.getParent();
            }
        }
    }

    /**
     * Moves focus onto a newly checked amount button. The shared focus listener is detached during
     * the focus requests and restored afterwards, so this programmatic move does not rerun the
     * background logic; a cleared check arrives as -1, findViewById returns null and nothing
     * happens.
     */
    class CardAmountOnCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (DEBUG) {
                Log.d(TAG, String.format("CardAmountOnCheckedChangeListener onCheckedChanged checkedId %d", checkedId));
            }
            View v = group.findViewById(checkedId);
            if (v != null) {
                View.OnFocusChangeListener onFocusChangeListener = v.getOnFocusChangeListener();
                v.setOnFocusChangeListener(null);
                v.requestFocus();
                v.requestFocusFromTouch();
                v.setOnFocusChangeListener(onFocusChangeListener);
            }
        }
    }

    /**
     * Same focus move for a newly checked type button, followed by parseCardType and
     * setForCardType to apply that type's backgrounds and allowed amounts. Detaching the focus
     * listener keeps the type-button preview from running on top of setForCardType.
     */
    class CardTypeOnCheckedChangeListener implements android.widget.RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (DEBUG) {
                Log.d(TAG, String.format("CardTypeOnCheckedChangeListener onCheckedChanged checkedId %d", checkedId));
            }
            View v = group.findViewById(checkedId);
            if (v != null) {
                View.OnFocusChangeListener onFocusChangeListener = v.getOnFocusChangeListener();
                v.setOnFocusChangeListener(null);
                v.requestFocus();
                v.requestFocusFromTouch();
                v.setOnFocusChangeListener(onFocusChangeListener);

                CardType cardType = parseCardType(checkedId);
                setForCardType(cardType);
            }
        }
    }

    class CardTypeOnFocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Logs each focus change with its view id while DEBUG is set.
            if (DEBUG) {
                Log.d(TAG, String.format("CardTypeOnFocusChangeListener has hasFocus %b id %d", hasFocus, v.getId()));
            }
            if (hasFocus) {
                RadioGroup parent = (RadioGroup) v.getParent();
            }

            int focusId = v.getId();
            if (focusId == R.id.youjoytvpay_cardtype_btn_yidong || focusId == R.id.youjoytvpay_cardtype_btn_liantong
                    || focusId == R.id.youjoytvpay_cardtype_btn_dianxin || focusId == R.id.youjoytvpay_cardtype_btn_qq
                    || focusId == R.id.youjoytvpay_cardtype_btn_shengda || focusId == R.id.youjoytvpay_cardtype_btn_junwang
                    || focusId == R.id.youjoytvpay_cardtype_btn_tianxiatong) {

            }
        }
    }

}
