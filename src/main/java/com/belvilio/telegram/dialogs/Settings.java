/*
 * Lets the user toggle five options held as bits in one long, which arrives through the
 * newInstance arguments and goes back through OnSettingsListener when the view is destroyed.
 * onCreate reads the bits, onCreateView sets each Switch from its bit before attaching the change
 * listener, and onCheckedChanged sets or clears the matching bit. The auto-on switch is inverted:
 * it is shown checked when FLAG_AUTO_OFF_NOTIFICATIONS is clear. The caller must register a
 * listener with setOnSettingsListener for the result to be delivered, and the window fills 95% of
 * the screen in each direction.
 */
package com.belvilio.telegram.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.belvilio.telegram.R;

/**
 * Class to create dialog with settings
 */
public class Settings
        extends DialogFragment
        implements CompoundButton.OnCheckedChangeListener {
    // Tag
    public static final String TAG = "com.belvilio.telegram.dialogs.settings";
    // Flags
    public static long FLAG_START_ON_BOOT = 1L;
    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested with &; for
     * example, 19 = 1 + 2 + 16 means start on boot, turn off while sleeping and mobile networks
     * are on.
     */
    public static long FLAG_TURN_OFF_WHILE_SLEEP = 2L;
    public static long FLAG_AUTO_OFF_NOTIFICATIONS = 4L;
    public static long FLAG_UNSECURED_WI_FI = 8L;
    public static long FLAG_MOBILE_NETWORKS = 16L;
    private static final String KEY_FLAGS = "com.belvilio.telegram.dialogs.settings.flags";
    // Define onSettingsListener
    private OnSettingsListener onSettingsListener = null;
    // Define Flags
    private long flags = 0L;
    // Define Views
    private Switch swcStartOnBoot = null;
    private Switch swcTurnOffVPN = null;
    private Switch swcAutoOn = null;
    private Switch swcUnsecuredWiFi = null;
    private Switch swcMobileNetworks = null;


    /**
     * Callback to return settings result
     */
    public interface OnSettingsListener {
        void onSettingsDone(long flags);
    }

//----------------------------------------------------------------------------------------------------------
//**********************************        STATIC METHODS        ********************************//


    /**
     * Method to get new instance of Settings
     */
    public static Settings newInstance(long flags) {
        Settings settings = new Settings();
        Bundle args = new Bundle();
        // The flags travel in the arguments bundle, so onCreate reads them again when the fragment
        // is recreated.
        args.putLong(KEY_FLAGS, flags);
        settings.setArguments(args);
        return settings;
    }

//----------------------------------------------------------------------------------------------------------
//**********************************        SYSTEM METHODS        ********************************//

    public void setOnSettingsListener(OnSettingsListener onSettingsListener) {
        this.onSettingsListener = onSettingsListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the constructor is used directly, flags stay 0 and every
        // switch starts off except auto-on.
        if (getArguments() != null) {
            flags = getArguments().getLong(KEY_FLAGS, 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_settings, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set version

        int     versionCode = 75;
        String  versionName = "1.0.0.0";
        TextView codeVersion = (TextView) v.findViewById(R.id.codeVersion);
        if (codeVersion != null) {
            // With the two local values above, the label reads "v:1.0.0.0.75".
            codeVersion.setText("v:" + versionName + "." + versionCode);
        }

        // Init views
        swcStartOnBoot = (Switch) v.findViewById(R.id.swcStartOnBoot);
        swcStartOnBoot.setChecked((flags & FLAG_START_ON_BOOT) != 0L);
        swcTurnOffVPN = (Switch) v.findViewById(R.id.swcTurnOffVPN);
        swcTurnOffVPN.setChecked((flags & FLAG_TURN_OFF_WHILE_SLEEP) != 0L);
        swcAutoOn = (Switch) v.findViewById(R.id.swcAutoOn);
        // Inverted test: the switch is checked when the auto-off bit is clear, so flags 0 shows it
        // on.
        swcAutoOn.setChecked((flags & FLAG_AUTO_OFF_NOTIFICATIONS) == 0L);
        swcUnsecuredWiFi = (Switch) v.findViewById(R.id.swcUnsecuredWiFi);
        swcUnsecuredWiFi.setChecked((flags & FLAG_UNSECURED_WI_FI) != 0L);
        swcMobileNetworks = (Switch) v.findViewById(R.id.swcMobileNetworks);
        swcMobileNetworks.setChecked((flags & FLAG_MOBILE_NETWORKS) != 0L);
        // Set listener
        swcStartOnBoot.setOnCheckedChangeListener(this);
        // Every listener is attached only after all the setChecked calls above, so loading the
        // initial state does not run onCheckedChanged or alter flags.
        swcTurnOffVPN.setOnCheckedChangeListener(this);
        swcAutoOn.setOnCheckedChangeListener(this);
        swcUnsecuredWiFi.setOnCheckedChangeListener(this);
        swcMobileNetworks.setOnCheckedChangeListener(this);
        // Set listener
        v.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        if (window != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metricsB = new DisplayMetrics();
            display.getMetrics(metricsB);
            window.setLayout((int) (metricsB.widthPixels * 0.95f), (int) (metricsB.heightPixels * 0.95f));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        // Reporting here means the caller receives the final flags whenever the dialog's view is
        // torn down, whether through the back button or any other dismissal.
        if (onSettingsListener != null) {
            onSettingsListener.onSettingsDone(flags);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    //-----------------------------------------------------------------------------------------------------------------
//----------------------------------    Listener Method    ------------------------------
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Starting at 0 means an unmatched view id leaves flags unchanged through the |= and &= ~
        // steps below.
        long flag = 0;
        switch (buttonView.getId()) {
            case R.id.swcStartOnBoot:
                flag = FLAG_START_ON_BOOT;
                break;
            case R.id.swcTurnOffVPN:
                flag = FLAG_TURN_OFF_WHILE_SLEEP;
                break;
            case R.id.swcAutoOn:
                // Inverted like its initial state: unchecking sets the auto-off bit and checking
                // clears it, and the return skips the shared update below.
                if (!isChecked) {
                    flags |= FLAG_AUTO_OFF_NOTIFICATIONS;
                } else {
                    flags &= ~FLAG_AUTO_OFF_NOTIFICATIONS;
                }
                return;
            case R.id.swcUnsecuredWiFi:
                flag = FLAG_UNSECURED_WI_FI;
                break;
            case R.id.swcMobileNetworks:
                flag = FLAG_MOBILE_NETWORKS;
                break;
        }
        // Starting from flags 19, unchecking mobile networks computes 19 & ~16 = 3, and then
        // checking unsecured Wi-Fi gives 3 | 8 = 11.
        if (isChecked) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }


}
