/*
 * Object whose @JavascriptInterface methods page scripts in a WebView call: they resize the
 * WebView, keep the last news item the page reports, and open screens through SystemNote. The
 * calls arrive off the UI thread, so view changes are posted with runOnUiThread.
 */
package com.daltatec.health.ui;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.daltatec.health.core.Post;
import com.daltatec.health.core.SystemNote;

public class JsBridge {
    public static final String JS_TO_Android = "health";

    WebView mWebView;
    Activity mActivity;
    private Post currentNews;

    public JsBridge(Activity mainActivity, WebView webview) {
        mActivity = mainActivity;
        mWebView = webview;
    }


    @JavascriptInterface
    public void resize(final float height) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.setLayoutParams(new LinearLayout.LayoutParams(mActivity.getResources().getDisplayMetrics().widthPixels, (int) (height * mActivity.getResources().getDisplayMetrics().density)));
            }
        });
    }


    @JavascriptInterface
    public void onNewsLoad(String newsJson) {
        Log.i("jsBridge","onNewsLoad" + newsJson.toString());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        try {
            // Malformed JSON resets currentNews to null rather than keeping the previous item.
            currentNews = gson.fromJson(newsJson, Post.class);
        } catch (JsonSyntaxException e) {
            currentNews = null;
        }
    }


    @JavascriptInterface
    public void gotoDetail(String type, String param) {
        SystemNote note = new SystemNote();
        // type must be an integer string; anything else makes Integer.valueOf throw
        // NumberFormatException.
        note.setType(Integer.valueOf(type));
        note.setParam(param);
        note.runAction(mActivity);
    }
}
