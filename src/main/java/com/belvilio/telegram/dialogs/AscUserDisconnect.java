/*
 * Asks the user to confirm ending the VPN connection, showing how long the connection has lasted
 * and how much traffic it has carried, alongside ads served through AdUtils. onCreateView loads a
 * disconnect interstitial, places a banner into the ad container, computes elapsed time from a
 * stored connect timestamp, and wires the Disconnect and Cancel buttons to the listener before
 * dismissing. Traffic arrives through a VpnStatus byte-count listener that is registered in
 * onResume and removed in onPause; it only writes a string field, and a one-off handler copies
 * that string into the text view one second after the view is created. onResume also sizes the
 * window to full display width once layout has happened.
 */
package com.belvilio.telegram.dialogs;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.artjoker.core.views.ArtJokerViewsUtils;
import com.artjoker.tool.core.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.ad.AdUtils;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Calendar;

public class AscUserDisconnect
        extends DialogFragment {
    public static final String TAG = "com.belvilio.telegram.dialogs.asc_user_disconnect";

    private Button btnCancel = null;
    private Button btnDiscconnect = null;
    private NativeExpressAdView adNativeView = null;
    private AdView mAdView;
    private FrameLayout ascAdContaner;
    private OnUserAnswerListener mListener = null;
    private View mView = null;
    private TextView mTrafficText = null;
    private TextView mTimeText = null;

    /**
     * Holds the latest formatted traffic total; it stays empty until the byte-count listener first
     * fires, so the text view shows an empty string if no update arrived within the first second.
     */
    private String mTrafficData = "";


    public static AscUserDisconnect newInstance() {
        return new AscUserDisconnect();
    }

    public void setListener(OnUserAnswerListener listener) {
        mListener = listener;
    }

    public interface OnUserAnswerListener {

        void onDisconnect();

        void onCancel();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_asc_user_disconnect, container, false);
        AdUtils.getInstance().loadDisconnectInterstitial();
        ascAdContaner = mView.findViewById(R.id.ascAdContaner);
        // The banner is shown only when the inflated layout actually contains the ad container
        // view.
        if (ascAdContaner != null) {
            AdUtils.getInstance().showDisconnectBanner(ascAdContaner);
        }
        TextView header = mView.findViewById(R.id.ascHeaderText);
        ArtJokerViewsUtils.setCustomFont(getActivity(), header, "fonts/OpenSans-Regular.ttf");
        header.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));

        // trafficValue
        mTrafficText = mView.findViewById(R.id.trafficValue);
        ArtJokerViewsUtils.setCustomFont(getActivity(), mTrafficText, "fonts/OpenSans-Regular.ttf");
        mTrafficText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));


        //timeConnection
        Preferences preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());
        // Reads the connect timestamp in milliseconds; when none was stored, the default 0 makes
        // the elapsed time count from the Unix epoch.
        long startTime = preferences.getLong("USER_CONNECT_TIME", 0);
        mTimeText = mView.findViewById(R.id.timeConnection);
        ArtJokerViewsUtils.setCustomFont(getActivity(), mTimeText, "fonts/OpenSans-Regular.ttf");
        mTimeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dialog_asc_header));
        // Elapsed milliseconds are split into hours, minutes and seconds: for 3,725,000 ms, hours
        // is 1, minutes is 125,000 / 60,000 = 2, and seconds is (3,725,000 - 3,600,000 - 120,000)
        // / 1000 = 5.
        long time = Calendar.getInstance().getTimeInMillis() - startTime;
        long hours = time / (3600 * 1000);
        long minutes = (time % (3600 * 1000)) / (60 * 1000);
        long seconds = (time - (hours * 3600 * 1000) - (minutes * 60 * 1000)) / 1000;
        String connectTime = String.format(getString(R.string.dialog_ask_user_time_format), hours, minutes, seconds);
        mTimeText.setText(connectTime);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        btnDiscconnect = mView.findViewById(R.id.btnAscDisconnect);
        btnDiscconnect.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        btnDiscconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDisconnect();
                }
                dismiss();
            }
        });

        btnCancel = mView.findViewById(R.id.btnAscCencel);
        btnCancel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });


        // The runnable is posted once and never reposted, so the traffic text is set a single
        // time, one second after creation, from whatever mTrafficData holds at that moment.
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                h.removeCallbacks(this);
                mTrafficText.setText(mTrafficData);
            }
        }, 1000);


        return mView;
    }

    /**
     * VpnStatus calls this with cumulative byte counts, and their sum is converted to megabytes:
     * in = 3,145,728 and out = 1,048,576 give 4,194,304 / 1024 / 1024 = 4.0 for the format string.
     * Only the field is updated here, not the view.
     */
    VpnStatus.ByteCountListener mByteCountListener = new VpnStatus.ByteCountListener() {
        @Override
        public void updateByteCount(long in, long out, long diffIn, long diffOut) {
            mTrafficData = String.format(getString(R.string.etwas_dialog_traffic_count), (in + out) / 1024.0 / 1024.0);
        }
    };

    @Override
    public void onPause() {
        // Removing the listener here pairs with adding it in onResume, so it stays attached only
        // while the dialog is in the foreground.
        VpnStatus.removeByteCountListener(mByteCountListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        VpnStatus.addByteCountListener(mByteCountListener);

        if (window != null) {

            ConstraintLayout ascUserDialogContainer = mView.findViewById(R.id.ascUserDialogContainer);

            ViewTreeObserver vto = ascUserDialogContainer.getViewTreeObserver();

            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Display display = getActivity().getWindowManager()
                            .getDefaultDisplay();

                    DisplayMetrics metricsB = new DisplayMetrics();

                    // As in the ad-free dialog, removal keeps this handler to one run per resume,
                    // even though setLayout below causes another layout pass.
                    ascUserDialogContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    display.getMetrics(metricsB);
                    window.setLayout(metricsB.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.CENTER);
                    mView.invalidate();
                }
            });
        }
    }


}
