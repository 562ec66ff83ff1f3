package com.game.SuperMii;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView over the game. The game shows a page in it through SuperMii.webView_Operate; while it
 * is shown, back goes back in its history, or closes it when there is none.
 */
public class WebViewOperate {
    private Activity mActivity;
    private WebView mWebView = null;

    public WebViewOperate(Activity activity) {
        mActivity = activity;
    }

    public void openWebView(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mWebView == null) {
                    mWebView = new WebView(mActivity);
                    // Links open in this view, not in a browser.
                    mWebView.setWebViewClient(new WebViewClient());
                    mActivity.addContentView(mWebView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mWebView.loadUrl(url);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || mWebView == null) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        return true;
    }
}
