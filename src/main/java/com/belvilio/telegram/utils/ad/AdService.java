/*
 * Lazily created singleton that holds ad data, a listener and a WebView. createWebView needs mData
 * set first, and it builds a JavaScript-enabled WebView from the ad HTML. adLoaded becomes true
 * once that page finishes. show opens AdActivity only after a WebView exists.
 */
package com.belvilio.telegram.utils.ad;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvilio.telegram.AdActivity;
import com.vpn.api.models.responses.AdDataResponse;

public class AdService {
    private static AdService mInstance = null;
    public AdDataResponse mData;
    public adCallback mListener;
    public WebView mWebView;
    public android.content.Context mContext;
    public boolean adLoaded = false;

    private AdService() {
    }

    ;

    public static AdService getInstance() {
        if (mInstance == null) {
            mInstance = new AdService();
        }
        return mInstance;
    }

    ;

    public boolean show(Context context) {
        // Returns false, and starts nothing, until createWebView has built a view.
        if (mWebView == null) return false;
        Intent intent = new Intent(context, AdActivity.class);
        context.startActivity(intent);
        return true;
    }

    public void createWebView(Context context) {
        // With no ad data yet, no view is built and the earlier mWebView is kept.
        if (mData != null) {
            mWebView = new WebView(context);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadData(mData.getHtml(), "text/html", "utf-8");
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The flag is never reset here, so it stays true after the first page
                    // finishes.
                    adLoaded = true;
                }
            });
        }
    }

}
