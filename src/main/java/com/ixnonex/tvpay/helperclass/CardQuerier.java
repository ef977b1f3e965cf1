package com.ixnonex.tvpay.helperclass;

import android.os.AsyncTask;

import com.ixnonex.tvpay.activity.CardPaymentActivity;

/**
 * Asks the payment server for the result of a query id in the background and hands the answer to
 * onQueryCardCompleted. With "sleep" as the second argument it waits a short while first, as a
 * repeated query does.
 */
public class CardQuerier extends AsyncTask<String, Void, String> {
    private CardPaymentActivity delegate;

    public void setDelegate(CardPaymentActivity delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        if ("sleep".equals(params[1])) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return CardSubmitter.post("/query", "queryid", params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.onQueryCardCompleted(result != null, result);
    }
}
