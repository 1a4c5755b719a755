/*
 * A full-screen dialog showing the page at a given URL in a WebView below a white close button,
 * over a grey backdrop. onCreate builds the RelativeLayout root and adds a grey ImageView the size
 * of the display. It then calls setUpWebView, which adds the WebView with JavaScript and zoom on,
 * adds the button and starts loading, and only after that sets the root as the content view.
 * LoggingWebViewClient prints page start, finish and error events to standard output and lets the
 * WebView handle navigation itself. setDialogSize resizes the window to a centred box and adds the
 * root with those attributes.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class WebViewDialog extends Dialog {
    private LoggingWebViewClient webViewClient;
    private RelativeLayout mContent;
    private WebView mWebView;
    private final Context context;
    private final String mUrl;
    private final DialogListener mListener;

    public WebViewDialog(Context context, String url, DialogListener listener) {
        // This theme gives a full-screen window with no title bar, so the dialog covers the whole
        // screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.mUrl = url;
        this.mListener = listener;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 33 dp at density
     * 1.5 gives 49.5 + 0.5 = 50, and at density 2.0 gives 66.5, which truncates to 66.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // leave room at the top for the close button
        params.setMargins(0, dip2px(getContext(), 33.0F), 0, 0);
        // The WebView is added before the button, so the button is drawn above it.
        mContent.addView(mWebView, params);
        Button button = new Button(getContext());
        Drawable drawable = getContext().getResources().getDrawable(android.R.drawable.ic_delete);
        // SRC_ATOP tints only the icon's opaque pixels.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        button.setBackgroundDrawable(drawable);
        // With no rules set, RelativeLayout places the button at its top-left corner, inside the
        // 33 dp band left above the WebView.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        mContent.addView(button, buttonParams);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialog.this.dismiss();
            }
        });
        webViewClient = new LoggingWebViewClient();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(true);
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loading starts here, before onCreate has set the content view.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The back key cancels and closes the dialog.
        setCancelable(true);
        mContent = new RelativeLayout(getContext());
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        ImageView view = new ImageView(getContext());
        // The backdrop takes the display's pixel size, so the grey shows around the WebView,
        // including in the band above it.
        view.setLayoutParams(new LinearLayout.LayoutParams(defaultDisplay.getWidth(), defaultDisplay.getHeight()));
        view.setBackgroundColor(Color.rgb(145, 145, 145));
        mContent.addView(view);
        setUpWebView();
        setContentView(mContent);
    }

    protected void setDialogSize() {
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Two integer divisions, so a 1600 px wide display gives 160 and then an offset of 10 px.
        int offsetX = width / 10 / 16;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.x = offsetX;
        // For a 1600 by 900 display the window becomes 1440 by 720.
        attributes.width = width * 9 / 10;
        attributes.height = getWindow().getWindowManager().getDefaultDisplay().getHeight() * 8 / 10;
        getWindow().setAttributes(attributes);
        // The same attributes object is passed as the root's layout params.
        addContentView(mContent, attributes);
    }

    public interface DialogListener {
        void onCancel();

        void onComplete(Bundle values);
    }

    /**
     * Only logs page events; each override still calls the WebViewClient default first.
     */
    private class LoggingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("---WebViewDialog::onPageFinished" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("---WebViewDialog::onPageStarted" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            System.out.println("---WebViewDialog::onReceivedError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("---WebViewDialog::shouldOverrideUrlLoading" + url);
            // Returning false makes the WebView load every link itself, inside the dialog.
            return false;
        }
    }
}
