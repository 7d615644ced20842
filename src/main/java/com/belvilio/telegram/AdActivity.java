/*
 * Shows the WebView held by AdService as a full-screen view and closes on the close button or on
 * Back. Because a view can have only one parent, onCreate first detaches the WebView from wherever
 * it sits and then attaches it to the container. close() detaches it again, tells AdService's
 * listener onClose, then finishes.
 */
package com.belvilio.telegram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belvilio.telegram.utils.ad.AdService;
import com.belvilio.telegram.utils.ad.adCallback;

/**
 * Shows the API's HTML ad that AdService has loaded into its WebView.
 */
public class AdActivity extends Activity {

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        WebView webView = AdService.getInstance().mWebView;
        if (webView == null) {
            // No ad loaded: the activity ends at once and the listener gets no onClose.
            finish();
            return;
        }
        // addView would throw IllegalStateException if the WebView still had a parent.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        container = (FrameLayout) findViewById(R.id.ad_container);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Back and the close button can both fire, so onClose reaches the listener at most once.
        if (isFinishing())
            return;
        if (container != null) {
            // Frees the shared WebView so a later AdActivity can attach it.
            container.removeAllViews();
        }
        adCallback listener = AdService.getInstance().mListener;
        if (listener != null) {
            listener.onClose();
        }
        finish();
    }
}
