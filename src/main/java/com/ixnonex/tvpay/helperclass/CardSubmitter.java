package com.ixnonex.tvpay.helperclass;

import android.os.AsyncTask;

import com.ixnonex.tvpay.activity.CardPaymentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a card (type, number, password, face value) to the payment server in the background and
 * hands the answer to onSubmitCardCompleted; a failed request gives false and no body.
 */
public class CardSubmitter extends AsyncTask<String, Void, String> {
    /**
     * The payment server. Runs and tests point it at this machine.
     */
    public static String serverUrl = "http://127.0.0.1:8090";

    private CardPaymentActivity delegate;

    public void setDelegate(CardPaymentActivity delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(String... params) {
        return post("/submit", "cardType", params[0], "cardNo", params[1], "cardPass", params[2], "cardValue", params[3]);
    }

    @Override
    protected void onPostExecute(String result) {
        delegate.onSubmitCardCompleted(result != null, result);
    }

    /**
     * Posts the fields, given as name, value, name, value..., as a form to the server path. Returns
     * the body of an HTTP 200 answer, or null when the request fails.
     */
    static String post(String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
