/*
 * Shows one WebView at a given pixel rectangle over the Cocos2dxActivity content and loads URLs
 * into it on request. The constructor adds a full-screen LinearLayout to the activity.
 * displayWebView replaces any current WebView with a fresh one, updateURL loads into the current
 * one, and removeWebView detaches and destroys it. Every change is posted through runOnUiThread,
 * so calls made from one thread take effect in the order they were made. updateURL and
 * removeWebView dereference m_webView, so displayWebView must have run first.
 */
package org.cocos2dx.lib;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Each displayWebView puts a new WebView in this full-screen layout on Cocos2dxActivity, in place of
 * the one it showed before.
 */
public class CCXWebView {
    private WebView m_webView;
    /**
     * Created during field initialization, so Cocos2dxActivity.instance must already be set when
     * this class is constructed.
     */
    private LinearLayout m_webLayout = new LinearLayout(Cocos2dxActivity.instance);

    public CCXWebView() {
        Cocos2dxActivity.instance.addContentView(m_webLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * x and y become left and top margins inside the layout, and width and height are pixel sizes.
     * For example, (100, 50, 400, 300) puts a 400 by 300 view 100 px from the left and 50 px from
     * the top.
     */
    public void displayWebView(final int x, final int y, final int width, final int height) {
        System.out.println("==========showWebView===============");
        Cocos2dxActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old view is detached from the layout before it is destroyed, so it never
                // stays on screen in a destroyed state.
                if (CCXWebView.this.m_webView != null) {
                    CCXWebView.this.m_webLayout.removeView(CCXWebView.this.m_webView);
                    CCXWebView.this.m_webView.destroy();
                }
                CCXWebView.this.m_webView = new WebView(Cocos2dxActivity.instance);
                CCXWebView.this.m_webLayout.addView(CCXWebView.this.m_webView);
                // The cast holds because addView on a LinearLayout gives the child
                // LinearLayout.LayoutParams.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) CCXWebView.this.m_webView.getLayoutParams();
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                layoutParams.width = width;
                layoutParams.height = height;
                CCXWebView.this.m_webView.setLayoutParams(layoutParams);
                // A transparent background lets the game scene show through wherever the page
                // paints nothing.
                CCXWebView.this.m_webView.setBackgroundColor(Color.TRANSPARENT);
                // no cache: always load from the network
                CCXWebView.this.m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                CCXWebView.this.m_webView.getSettings().setAppCacheEnabled(false);
                CCXWebView.this.m_webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps link navigation inside this WebView instead of
                        // passing it to another app.
                        return false;
                    }
                });
            }
        });
    }

    public void removeWebView() {
        System.out.println("==========removeWebView===============");
        Cocos2dxActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is posted after any earlier displayWebView runnable, so it removes the most
                // recently created view.
                CCXWebView.this.m_webLayout.removeView(CCXWebView.this.m_webView);
                CCXWebView.this.m_webView.destroy();
            }
        });
    }

    public void updateURL(final String url) {
        System.out.println("==========updateURL===============");
        Cocos2dxActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When displayWebView and then updateURL are called from one thread, the URL loads
                // into the new view, because both runnables queue in that order.
                CCXWebView.this.m_webView.loadUrl(url);
            }
        });
    }
}
