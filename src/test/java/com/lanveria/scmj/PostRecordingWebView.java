/*
 * Robolectric shadow for WebView that keeps the url and body of the latest postUrl call, so tests
 * can check what a page posted; of returns the shadow of a given WebView.
 */
package com.lanveria.scmj;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, which also records what it is asked to post. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = new String(postData);
    }

    public static PostRecordingWebView of(WebView webView) {
        return Shadow.extract(webView);
    }
}
