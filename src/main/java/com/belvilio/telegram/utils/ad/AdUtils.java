/*
 * Shows ads at fixed points in the app and decides, from counters kept in Preferences, whether
 * each point shows one. It owns two Google Mobile Ads interstitial units (connect and disconnect),
 * a medium-rectangle banner for the disconnect screen, a rewarded video that grants a two-hour
 * ad-free window, and a web-view ad run through AdService. The web-view ad is only offered when
 * server ad data has loaded and the stored location passes a country check. initAdUtils must run
 * before any other method, because every path reads mContext and mPreferences. showBlock is the
 * main entry: it parks the caller's callback in mBlockActionCallback, and the ad listeners, the
 * web-view close handler or a timeout release it later.
 */
package com.belvilio.telegram.utils.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.artjoker.tool.core.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvilio.telegram.BasicApplication;
import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.ProgressSpinner;
import com.belvilio.telegram.utils.firebase.AdBlockModel;
import com.vpn.api.Communicator;
import com.vpn.api.models.responses.AdDataResponse;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdUtils {
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Positions a caller passes to showBlock; START_BLOCK is accepted but leads to no action
     * there.
     */
    public enum AbBlockPosition {
        START_BLOCK,
        CONNECT_BLOCK,
        DISCONNECT_BLOCK
    }

    /**
     * Loaded on demand by showReward; its listener grants the ad-free window when the user earns
     * the reward.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Both interstitials are created and first loaded in initProviders and reloaded after each
     * close, so a loaded ad is usually ready for the next block.
     */
    public InterstitialAd mConnectAdMobInterstitial;
    public InterstitialAd mDisconnectAdMobInterstitial;

    public com.facebook.ads.InterstitialAd mInterstitialAdFb;
    List<AdBlockModel> mBlocks = null;
    public AdView adDisconnectBanerView;
    private FrameLayout mDisconnectAdFrameLayout = null;

    /**
     * Set when a show was requested but the unit had not loaded yet; the unit's onAdLoaded then
     * shows the ad once and clears the flag.
     */
    private boolean needToShowConnectAdmob = false;
    private boolean needToShowDisconnectAdmob = false;

    private Activity mContext = null;
    private Preferences mPreferences = null;
    /**
     * The single pending "block finished" callback. Each path that releases it calls done() and
     * then nulls it, so any later release path finds null and skips it. A new showBlock call
     * replaces whatever is still pending.
     */
    private blockActionEndCallback mBlockActionCallback = null;

    private static AdUtils mInstance = null;


    /**
     * Timeout started when an interstitial is requested but not loaded; the listeners remove
     * mRunnable from this handler when the ad loads, fails or closes.
     */
    private Handler mAdMobRequestHandler = null;
    private Runnable mRunnable = null;

    /**
     * Stays null until loadAdData's request succeeds; while null, isActive is false and the
     * web-view ad is never chosen.
     */
    private AdDataResponse adDataResponse = null;

    /**
     * Implemented by callers of showBlock to continue their flow once the ad step is over, whether
     * an ad was shown, skipped or failed.
     */
    public interface blockActionEndCallback {
        void done();
    }

    private AdUtils() {
    }

    /**
     * Creates the instance lazily on first call; every later call returns the same object and the
     * state it holds.
     */
    public static AdUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AdUtils();
        }
        return mInstance;
    }

    /**
     * Must be called before any other method. The Activity is kept and used for SDK setup, toasts,
     * resources and the Application cast in the show methods.
     */
    public void initAdUtils(Activity context, Preferences preferences) {
        mContext = context;
        mPreferences = preferences;
        initProviders();
    }

    /**
     * Initializes the ad SDKs and creates every ad object, starts the first loads of both
     * interstitials and the banner, and requests server ad data at the end.
     */
    public void initProviders() {
        MobileAds.initialize(mContext, mContext.getString(R.string.ad_id));
        AppLovinSdk.initializeSdk(mContext);

        mConnectAdMobInterstitial = new InterstitialAd(mContext);
        mConnectAdMobInterstitial.setAdUnitId(mContext.getString(R.string.connect_interstitial_banner));
        loadConnectInterstitial();
        mConnectAdMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the ad here only if a show was requested while it was still loading;
                // otherwise the loaded ad waits for the next showAdMobConnectInterstitial.
                if (needToShowConnectAdmob) {
                    if (mAdMobRequestHandler != null && mRunnable != null) {
                        // Cancels the pending timeout so it cannot act after the ad is already on
                        // screen.
                        mAdMobRequestHandler.removeCallbacks(mRunnable);
                    }

                    needToShowConnectAdmob = false;
                    mConnectAdMobInterstitial.show();

                    Bundle mFirebaseBundle = new Bundle();
                    mFirebaseBundle.putString("provider", "admob");
                    mFirebaseBundle.putString("provider_event", "admob_show");
                    FirebaseAnalytics.getInstance(mContext).logEvent("try_show_interstitial", mFirebaseBundle);

                }

                Log.d("ads", " onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                // Starts loading the next connect ad right after this one closes, so the next
                // connect block can show it at once.
                loadConnectInterstitial();

                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }

                // The ad is done, so the caller's flow resumes here; nulling the field stops the
                // fail or timeout paths from calling it again.
                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // On a failed load the timeout is cancelled and the caller is released at once, so
                // its flow does not wait for an ad that will not come.
                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }

                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }

            @Override
            public void onAdLeftApplication() {

                // Leaving the app only cancels the timeout; the callback stays pending until
                // onAdClosed.
                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }

                Log.e("ads", " onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                Log.e("ads", " onAdLoaded");
            }
        });

        mDisconnectAdMobInterstitial = new InterstitialAd(mContext);
        mDisconnectAdMobInterstitial.setAdUnitId(mContext.getString(R.string.disconnect_interstitial_banner));
        loadDisconnectInterstitial();
        mDisconnectAdMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (needToShowDisconnectAdmob) {
                    if (mAdMobRequestHandler != null && mRunnable != null) {
                        mAdMobRequestHandler.removeCallbacks(mRunnable);
                    }
                    needToShowDisconnectAdmob = false;
                    mDisconnectAdMobInterstitial.show();

                    Bundle mFirebaseBundle = new Bundle();
                    mFirebaseBundle.putString("provider", "admob");
                    mFirebaseBundle.putString("provider_event", "admob_show");
                    FirebaseAnalytics.getInstance(mContext).logEvent("try_show_interstitial", mFirebaseBundle);
                }

                Log.d("ads", " onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                loadDisconnectInterstitial();

                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }

                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Clears the pending request so a later successful load does not show an ad the
                // caller has already stopped waiting for.
                needToShowDisconnectAdmob = false;

                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }

                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }

            @Override
            public void onAdLeftApplication() {

                if (mAdMobRequestHandler != null && mRunnable != null) {
                    mAdMobRequestHandler.removeCallbacks(mRunnable);
                }
                Log.e("ads", " onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                Log.e("ads", " onAdLoaded");
            }
        });

        // One banner is created here and reused: showDisconnectBanner moves this same view into
        // whichever frame it is given.
        adDisconnectBanerView = new AdView(mContext);
        adDisconnectBanerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adDisconnectBanerView.setAdUnitId(mContext.getString(R.string.disconnect_admob_baner));

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centers the banner inside the FrameLayout it is later added to.
        params.gravity = Gravity.CENTER;
        adDisconnectBanerView.setLayoutParams(params);

        adDisconnectBanerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("", "");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("", "");
            }

            @Override
            public void onAdOpened() {
                Log.d("", "");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("", "");
            }

            @Override
            public void onAdClosed() {
                Log.d("", "");
            }
        });

        // Loads the banner once at startup; showDisconnectBanner only attaches it and never
        // reloads it.
        AdRequest bannerRequest = new AdRequest.Builder()
                .build();
        adDisconnectBanerView.loadAd(bannerRequest);


        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("XXXXX", "onRewardedVideoAdLoaded");
                ProgressSpinner.stop();
                // Completes the cycle started by showReward: when no ad was ready, showReward
                // started the spinner and a load, and this callback stops the spinner and calls
                // showReward again, which now finds the ad loaded and shows it.
                showReward();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("XXXXX", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("XXXXX", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("XXXXX", "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("XXXXX", "onRewarded");
                // Stores the reward time and flag, which check2HourAdFree then reads for the next
                // two hours.
                set2HourAdFree();
                Toast.makeText(mContext, mContext.getString(R.string.reward_ad_free_congratulation), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("XXXXX", "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("XXXXX", "onRewardedVideoAdFailedToLoad");
                // Stops the spinner started by showReward so the UI does not stay blocked, then
                // tells the user that loading failed.
                ProgressSpinner.stop();
                Toast.makeText(mContext, mContext.getString(R.string.reward_ad_free_error_loading), Toast.LENGTH_LONG).show();
            }
        });

        // Runs last, after all ad objects exist; its response arrives asynchronously, so early
        // showBlock calls can still see adDataResponse as null.
        loadAdData();

    }

    public void setBlocks(List<AdBlockModel> blocks) {
        mBlocks = blocks;
    }

    /**
     * Requests a new ad only when the unit is neither loading nor already holding a loaded ad, so
     * repeated calls never stack requests.
     */
    public void loadConnectInterstitial() {
        if (mConnectAdMobInterstitial != null) {
            if (!mConnectAdMobInterstitial.isLoading() && !mConnectAdMobInterstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mConnectAdMobInterstitial.loadAd(adRequest);
            }
        }
    }

    public void loadDisconnectInterstitial() {
        if (mDisconnectAdMobInterstitial != null) {
            if (!mDisconnectAdMobInterstitial.isLoading() && !mDisconnectAdMobInterstitial.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mDisconnectAdMobInterstitial.loadAd(adRequest);

            }
        }
    }

    /**
     * Starts an asynchronous load; the result arrives in onRewardedVideoAdLoaded or
     * onRewardedVideoAdFailedToLoad set in initProviders.
     */
    public void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(mContext.getString(R.string.revard_video_2hour_ad_free),
                new AdRequest.Builder()
                .build());
    }


    /**
     * Shows the web-view ad through AdService when server data is active. The pending callback is
     * released when the web view closes, or at once if AdService.show returns false or the data is
     * inactive.
     */
    private void showInterstitial() {
        if (adDataResponse != null && adDataResponse.getActive() == 1) {
            AdService.getInstance().mContext = mContext;
            AdService.getInstance().mListener = new adCallback() {
                @Override
                public void onClose() {
                    // Drops AdService's web view on close so the next showInterstitial builds a
                    // fresh one through createWebView.
                    AdService.getInstance().mWebView = null;

                    if (mBlockActionCallback != null) {
                        mBlockActionCallback.done();
                        mBlockActionCallback = null;
                    }
                }
            };
            AdService.getInstance().createWebView(mContext);
            if (!AdService.getInstance().show(mContext)) {
                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }
        } else {
            if (mBlockActionCallback != null) {
                mBlockActionCallback.done();
                mBlockActionCallback = null;
            }
        }
    }


    /**
     * Shows the connect ad at once if it is loaded. Otherwise it arms a delayed show and either
     * runs the web-view ad or releases the caller straight away.
     */
    private void showAdMobConnectInterstitial() {
        Bundle mFirebaseBundle = new Bundle();
        mFirebaseBundle.putString("provider", "admob");
        if (mConnectAdMobInterstitial.isLoaded()) {
            mConnectAdMobInterstitial.show();
            mFirebaseBundle.putString("provider_event", "admob_show_connect");
            FirebaseAnalytics.getInstance(mContext).logEvent("try_show_interstitial", mFirebaseBundle);
            showMessage("Admobe Show");
        } else {
            mFirebaseBundle.putString("provider_event", "admob_no_loaded");
            FirebaseAnalytics.getInstance(mContext).logEvent("try_show_interstitial", mFirebaseBundle);


            // Because of this flag the ad still appears when the load finishes, even though the
            // caller may have been released below and already moved on.
            needToShowConnectAdmob = true;
            loadConnectInterstitial();
            // The counter read from Preferences defaults to 1 and is advanced by showBlock after
            // each connect show attempt.
            int mShowCounter = mPreferences.getInt("AD_CONNECT_BLOCK_SHOW_COUNTER", 1);

            // isActive only passes when adDataResponse is non-null, so the && order keeps
            // getShowRate from being called on null. Example: counter 6 with show rate 3 gives 6 %
            // 3 = 0, so the web-view ad runs; counter 4 gives 1, so the callback is released at
            // once.
            if (isLocation() && isActive() && ((float) mShowCounter) % adDataResponse.getShowRate() == 0) {
                showInterstitial();
            } else {
                if (mBlockActionCallback != null) {
                    mBlockActionCallback.done();
                    mBlockActionCallback = null;
                }
            }

            // For the connect unit this runnable only unregisters itself, so the pending show set
            // above stays armed until a load or fail event arrives.
            mAdMobRequestHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mAdMobRequestHandler.removeCallbacks(this);
                }
            };
            mAdMobRequestHandler.postDelayed(mRunnable, 5000);
        }
    }

    /**
     * Unlike the connect path, the callback stays pending until the ad closes, fails, or the 5000
     * ms timeout fires.
     */
    private void showAdMobDisconnectInterstitial() {
        Bundle mFirebaseBundle = new Bundle();
        mFirebaseBundle.putString("provider", "admob");
        if (mDisconnectAdMobInterstitial.isLoaded()) {
            mDisconnectAdMobInterstitial.show();
            mFirebaseBundle.putString("provider_event", "admob_show_disconnect");
            FirebaseAnalytics.getInstance(mContext).logEvent("try_show_interstitial", mFirebaseBundle);

            showMessage("Admobe Show");
        } else {
            needToShowDisconnectAdmob = true;
            loadDisconnectInterstitial();

            mAdMobRequestHandler = new Handler();
            // 5000 ms timeout: if the ad has not loaded by then, the caller's callback is released
            // without a show, and a later load does not show it. Load, fail and close remove it first.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    mAdMobRequestHandler.removeCallbacks(this);
                    needToShowDisconnectAdmob = false;

                    if (mBlockActionCallback != null) {
                        mBlockActionCallback.done();
                        mBlockActionCallback = null;
                    }
                }
            };
            mAdMobRequestHandler.postDelayed(mRunnable, 5000);
        }
    }

    /**
     * Shows the reward ad if it is ready; otherwise it shows a spinner and loads, and the load
     * listener calls back into this method.
     */
    public void showReward() {
        if (mRewardedVideoAd.isLoaded()) {
            Log.d("XXXXX", "Pre Show");
            mRewardedVideoAd.show();
            Log.d("XXXXX", "Post Show");
        } else {
            Log.d("XXXXX", "Pre Show 1111");
            ProgressSpinner.start(mContext);
            Log.d("XXXXX", "DDDD Show 2222");
            loadRewardedVideoAd();
            Log.d("XXXXX", "Post Show 3333");
        }
    }

    /**
     * Keeps the interval at 1 or above so the modulo in showBlock never divides by zero: 0 or -2
     * becomes 1, while 3 stays 3.
     */
    public int validIntervalCount(int count) {
        if (count <= 0) {
            count = 1;
        }
        return count;
    }

    public void resetDisconnectFrame() {
        mDisconnectAdFrameLayout = null;
    }

    /**
     * Puts the shared disconnect banner into frameView, or hides the frame while the ad-free
     * window is active or the user is counted as a purchaser.
     */
    public void showDisconnectBanner(FrameLayout frameView) {

        // When ads are not allowed the method returns without touching the frame's visibility.
        if (((BasicApplication) mContext.getApplication()).getAdAllowed()) {
            // The purchased flag defaults to true, so the banner shows only when that flag is
            // stored as false.
            if (check2HourAdFree() || frameView == null || mPreferences.getBoolean("com.artjoker.tool.core.purchased", true) || adDisconnectBanerView == null) {
                if (frameView != null) {
                    frameView.setVisibility(View.INVISIBLE);
                }
                return;
            }

            frameView.setVisibility(View.VISIBLE);
            try {
                // A View can have only one parent and addView throws if it still has one, so the
                // banner is first detached from the frame it was shown in before.
                ViewGroup p = (ViewGroup) adDisconnectBanerView.getParent();
                if (p != null) {
                    p.removeView(adDisconnectBanerView);
                }

                frameView.removeAllViews();
                frameView.addView(adDisconnectBanerView);
            } catch (Error e) {
                // Продолжаем работу без показа баннера
            }
        }
    }

    /**
     * Makes the given banner visible and starts a load, unless the user counts as a purchaser, in
     * which case it is hidden.
     */
    public void showAd(AdView adView) {
        if (((BasicApplication) mContext.getApplication()).getAdAllowed()) {
            if (adView == null || mPreferences.getBoolean("com.artjoker.tool.core.purchased", true)) {
                if (adView != null) {
                    adView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            adView.setVisibility(View.VISIBLE);
            // Skips a new request while one is in flight; an already loaded banner is loaded again
            // on each call.
            if (!adView.isLoading()) {
                AdRequest bannerRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(bannerRequest);
            }
        }
    }

    /**
     * Records the current time in milliseconds along with the flag; both are read by
     * check2HourAdFree, and the timestamp also by check24HourAdFree.
     */
    public void set2HourAdFree() {
        mPreferences.putLong("com.unblocker.vpn.2hour_ad_free_time", Calendar.getInstance().getTimeInMillis());
        mPreferences.putBoolean("com.unblocker.vpn.2hour_ad_free", true);
    }

    private void reset2HourAdFree() {
        mPreferences.putBoolean("com.unblocker.vpn.2hour_ad_free", false);
    }

    private void resetAdFreeHours() {
        mPreferences.putLong("com.unblocker.vpn.2hour_ad_free_time", 0);
    }

    /**
     * Uses the same timestamp with a 24-hour window of 24 * 3600 * 1000 = 86,400,000 ms. Once that
     * window passes, the timestamp is set to 0, which also makes check2HourAdFree return false
     * from then on.
     */
    public boolean check24HourAdFree() {
        long HOUR = 24 * 3600;
        long now = Calendar.getInstance().getTimeInMillis();
        // A timestamp of 0 means no window is recorded, and the method returns false.
        long lastTime = mPreferences.getLong("com.unblocker.vpn.2hour_ad_free_time", 0);
        if (lastTime != 0) {

            long then = lastTime + HOUR * 1000;

            if (now > then) {
                resetAdFreeHours();
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true while the reward flag is set and the current time is within 7,200,000 ms of the
     * stored time. Example: a reward stored at 1,000,000 gives an end of 8,200,000; at exactly
     * 8,200,000 it is still true, and after that the flag is cleared and it returns false.
     */
    public boolean check2HourAdFree() {
        if (mPreferences.getBoolean("com.unblocker.vpn.2hour_ad_free", false)) {
            long HOUR = 3600 * 2;
            long now = Calendar.getInstance().getTimeInMillis();
            long lastTime = mPreferences.getLong("com.unblocker.vpn.2hour_ad_free_time", 0);
            // If the flag is set but the timestamp is 0, the method returns false without clearing
            // the flag.
            if (lastTime != 0) {

                long then = lastTime + HOUR * 1000;

                if (now > then) {
                    reset2HourAdFree();
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether this call shows an ad and through which unit, and updates the Preferences
     * counters. Each branch either releases callback at once or hands it to mBlockActionCallback
     * for the ad listeners.
     */
    public void showBlock(AbBlockPosition mBlockPosition, blockActionEndCallback callback) {

        // With no context or ads not allowed, nothing runs, and the callback is not called either.
        if (mContext != null && ((BasicApplication) mContext.getApplication()).getAdAllowed()) {
            // An active reward window or the purchased flag, which defaults to true, ends the
            // block at once with the callback.
            if (check2HourAdFree() || mPreferences.getBoolean("com.artjoker.tool.core.purchased", true)) {
                if (callback != null) {
                    callback.done();
                }
                return;
            }

            switch (mBlockPosition) {
                case START_BLOCK:
                    // No ad is shown and the callback is not called for this position.
                    break;
                case CONNECT_BLOCK:
                    if (mPreferences.getBoolean("AD_CONNECT_BLOCK_ENABLED", true)) {

                        // With the defaults, call count 1 and interval 3, calls numbered 3, 6, 9
                        // and so on are skipped. A skipped call advances only the call count, not
                        // the show counters.
                        int mCallCount = mPreferences.getInt("AD_CONNECT_BLOCK_CALL_COUNT", 1);

                        int mIntervalCount = validIntervalCount(mPreferences.getInt("AD_CONNECT_BLOCK_PERCENT_FREQUENCY", 3));

                        // Every call whose count is a multiple of the interval is skipped
                        if (mCallCount % mIntervalCount == 0) {
                            mCallCount += 1;
                            mPreferences.putInt("AD_CONNECT_BLOCK_CALL_COUNT", mCallCount);
                            if (callback != null) {
                                callback.done();
                            }
                            break;
                        }

                        int mShowCount = mPreferences.getInt("AD_CONNECT_BLOCK_SHOW_COUNT", 0);
                        int mFirstFreq = mPreferences.getInt("AD_CONNECT_BLOCK_FREQUENCY_PROVIDER1", 2);
                        int mSecondFreq = mPreferences.getInt("AD_CONNECT_BLOCK_FREQUENCY_PROVIDER2", 0);
                        int mThirdFreq = mPreferences.getInt("AD_CONNECT_BLOCK_FREQUENCY_PROVIDER3", 0);

                        // Builds a rotation with one slot per unit of provider frequency. Example:
                        // frequencies 2, 1, 0 give [1, 1, 2], and the stored show count picks the
                        // slot for this call.
                        int arraySize = mFirstFreq + mSecondFreq + mThirdFreq;
                        int[] mArray = new int[arraySize];
                        for (int j = 0; j < arraySize; j++) {
                            if (j < mFirstFreq) {
                                mArray[j] = 1;
                            } else if (j >= mFirstFreq && j < mFirstFreq + mSecondFreq) {
                                mArray[j] = 2;
                            } else if (j >= mFirstFreq + mSecondFreq && j < mFirstFreq + mSecondFreq + mThirdFreq) {
                                mArray[j] = 3;
                            }
                        }

                        int mShowCounter = mPreferences.getInt("AD_CONNECT_BLOCK_SHOW_COUNTER", 1);
                        // If all frequencies are 0 the array is empty, or the stored index lies past
                        // a shrunk array: nothing is shown and the callback is called at once.
                        if (mShowCount < mArray.length) {
                            // Both branches store the callback and make the same choice between
                            // the web-view ad and the connect ad; the slot value only changes the
                            // argument passed to showMessage.
                            switch (mArray[mShowCount]) {
                                case 1:
                                    mBlockActionCallback = callback;
                                    if (isLocation() && isActive() && ((float) mShowCounter) % adDataResponse.getShowRate() == 0) {
                                        showInterstitial();
                                    } else {
                                        showAdMobConnectInterstitial();
                                    }
                                    showMessage("AdMobe");
                                    break;
                                default:
                                    mBlockActionCallback = callback;
                                    if (isLocation() && isActive() && ((float) mShowCounter) % adDataResponse.getShowRate() == 0) {
                                        showInterstitial();
                                    } else {
                                        showAdMobConnectInterstitial();
                                    }
                                    showMessage("Default");
                                    break;

                            }
                        } else if (callback != null) {
                            callback.done();
                        }

                        // The counters advance even when the callback was released without an ad,
                        // so the rotation and the show-rate test move on every non-skipped call.
                        mShowCounter += 1;
                        mPreferences.putInt("AD_CONNECT_BLOCK_SHOW_COUNTER", mShowCounter);

                        mShowCount += 1;
                        // Wraps the rotation index to 0 after the last slot. Example: with 3
                        // slots, index 2 becomes 3, which is stored as 0.
                        if (mShowCount >= arraySize) {
                            mPreferences.putInt("AD_CONNECT_BLOCK_SHOW_COUNT", 0);
                        } else {
                            mPreferences.putInt("AD_CONNECT_BLOCK_SHOW_COUNT", mShowCount);
                        }

                        mCallCount += 1;
                        mPreferences.putInt("AD_CONNECT_BLOCK_CALL_COUNT", mCallCount);
                    } else {
                        if (callback != null) {
                            callback.done();
                        }
                    }
                    break;

                case DISCONNECT_BLOCK:
                    if (mPreferences.getBoolean("AD_DISCONNECT_BLOCK_ENABLED", true)) {

                        // An ad is attempted once the call count reaches the frequency, and the
                        // count then resets to 1. Example: with frequency 3, calls with counts 1
                        // and 2 only increment it, and the third call shows an ad.
                        int mCallCount = mPreferences.getInt("AD_DISCONNECT_BLOCK_CALL_COUNT", 1);
                        int mFreq = mPreferences.getInt("AD_DISCONNECT_BLOCK_FREQUENCY", 1);

                        if (mCallCount >= mFreq) {

                            int mShowCount = mPreferences.getInt("AD_DISCONNECT_BLOCK_SHOW_COUNT", 0);
                            mPreferences.getBoolean("AD_DISCONNECT_BLOCK_ENABLED_PROVIDER1", false);
                            int mFirstFreq = mPreferences.getInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER1", 2);
                            mPreferences.getBoolean("AD_DISCONNECT_BLOCK_ENABLED_PROVIDER2", false);
                            int mSecondFreq = mPreferences.getInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER2", 1);
                            int mThirdFreq = mPreferences.getInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER3", 1);

                            // With the defaults 2, 1, 1 the rotation is [1, 1, 2, 3], though every
                            // slot leads to the same disconnect interstitial.
                            int arraySize = mFirstFreq + mSecondFreq + mThirdFreq;
                            int[] mArray = new int[arraySize];
                            for (int j = 0; j < arraySize; j++) {
                                if (j < mFirstFreq) {
                                    mArray[j] = 1;
                                } else if (j >= mFirstFreq && j < mFirstFreq + mSecondFreq) {
                                    mArray[j] = 2;
                                } else if (j >= mFirstFreq + mSecondFreq && j < mFirstFreq + mSecondFreq + mThirdFreq) {
                                    mArray[j] = 3;
                                }
                            }

                            // An empty rotation, or an index past a rotation that has shrunk,
                            // releases the callback with no ad.
                            if (mShowCount < mArray.length) {

                                switch (mArray[mShowCount]) {
                                    case 1:
                                        mBlockActionCallback = callback;
                                        showAdMobDisconnectInterstitial();
                                        break;
                                    default:
                                        mBlockActionCallback = callback;
                                        showAdMobDisconnectInterstitial();
                                        break;

                                }
                            } else if (callback != null) {
                                callback.done();
                            }

                            mShowCount += 1;
                            if (mShowCount >= arraySize) {
                                mPreferences.putInt("AD_DISCONNECT_BLOCK_SHOW_COUNT", 0);
                            } else {
                                mPreferences.putInt("AD_DISCONNECT_BLOCK_SHOW_COUNT", mShowCount);
                            }
                            // Restarts the count after each attempt, so the next ad needs the full
                            // frequency of calls again.
                            mPreferences.putInt("AD_DISCONNECT_BLOCK_CALL_COUNT", 1);
                        } else {
                            mPreferences.putInt("AD_DISCONNECT_BLOCK_CALL_COUNT", mCallCount + 1);
                            if (callback != null) {
                                callback.done();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.done();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Returns true only if stored location JSON exists and its country field is non-empty and
     * differs from the excluded value. Empty JSON, invalid JSON or a missing country field
     * (org.json's getString throws) all give false.
     */
    private boolean isLocation() {
        String mLocation = mPreferences.getString("LOCATION_JSON", "");
        try {
            if (!mLocation.isEmpty()) {
                JSONObject mObject = new JSONObject(mLocation);
                mLocation = mObject.getString("country");
                if (mLocation != null && !mLocation.isEmpty() && !mLocation.equals("Ukraine")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when server ad data has loaded and marks the ad as active, which also proves
     * adDataResponse is non-null for later calls on it.
     */
    private boolean isActive() {
        if (adDataResponse != null && adDataResponse.getActive() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Requests server ad data only when the location check passes at this moment; otherwise
     * adDataResponse stays null for the rest of the session.
     */
    private void loadAdData() {
        if (isLocation()) {
            try {
                Communicator.AdQuery().getAdData(new Callback<AdDataResponse>() {
                    @Override
                    public void success(AdDataResponse adDataResponse, Response response) {
                        // Shares the same response with AdService, whose show path runs from
                        // showInterstitial.
                        AdUtils.this.adDataResponse = adDataResponse;
                        AdService.getInstance().mData = AdUtils.this.adDataResponse;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure adDataResponse stays as it was, so the web-view ad remains
                        // unavailable.
                        Log.d("", "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void testShow() {
    }

    /**
     * The body is empty, so the messages passed from the show paths have no effect.
     */
    private void showMessage(final String msg) {
    }

}
