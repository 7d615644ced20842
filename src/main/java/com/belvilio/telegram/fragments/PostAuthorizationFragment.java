/*
 * Drives the main VPN screen: connection status, the user's location and IP, a horizontal list of
 * country flags, ad banners, and connecting or disconnecting through AppLevel. On activity
 * creation updateData picks one of two server-list paths. Unregistered devices fetch a list
 * without parameters (request id 3), register (id 13) and then fetch the parameterised list (id
 * 2); registered devices load servers from the local database and request the parameterised list
 * directly. onSuccess dispatches on those ids. fillCountryList builds the flag list only once
 * onResume has cleared fDelayed; earlier calls just keep the servers in serverList for onResume to
 * replay.
 */
package com.belvilio.telegram.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artjoker.core.CommonBundleBuilder;
import com.artjoker.core.network.callback.RequestCallback;
import com.artjoker.core.network.callback.SimpleFragmentCallback;
import com.artjoker.core.views.ArtJokerViewsUtils;
import com.artjoker.tool.core.Preferences;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvilio.telegram.AppLevel;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.Logic;
import com.belvilio.telegram.R;
import com.belvilio.telegram.adapters.CountriesListAdapter;
import com.belvilio.telegram.dialogs.AdFreeDialog;
import com.belvilio.telegram.dialogs.AscUserDisconnect;
import com.belvilio.telegram.dialogs.InfoDialog;
import com.belvilio.telegram.fragments.base.BaseApplicationFragment;
import com.belvilio.telegram.models.Country;
import com.belvilio.telegram.models.ServerModel;
import com.belvilio.telegram.services.AppResultReceiver;
import com.belvilio.telegram.utils.ApplicationHolder;
import com.belvilio.telegram.utils.AppsFlyerHelper;
import com.belvilio.telegram.utils.CountryHelper;
import com.belvilio.telegram.utils.Logger;
import com.belvilio.telegram.utils.ServersDBManager;
import com.belvilio.telegram.utils.Utils;
import com.belvilio.telegram.utils.ad.AdUtils;
import com.vpn.api.Communicator;
import com.vpn.api.Network;
import com.vpn.api.models.responses.RegAuthResponse;
import com.vpn.api.models.responses.ServerResponse;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostAuthorizationFragment extends BaseApplicationFragment
        implements  View.OnClickListener,
                    CompoundButton.OnCheckedChangeListener,
                    ServersDBManager.ServersDataAccessors,
                    RequestCallback, AppResultReceiver.Receiver,
                    CountriesListAdapter.OnCountriesListAdapterListener {

    public TextView location;
    public TextView ipAdress;
    public TextView serverName;
    public TextView avatarTitle;
    public TextView corpEmail;
    public Button connectTo;
    public TextView userEmail;
    public Button myAccount;
    /**
     * Set to true by workWithResponse once the server endpoints from the id 3 response are stored
     * in preferences.
     */
    boolean serversDownloaded = false;
    public TextView statusTitle;
    public ImageView ivMap = null;
    public ImageView ivCountry = null;
    public View pbConnection = null;
    public TextView timeOut = null;

    private RecyclerView rvCountries = null;
    /**
     * Held by the class but not attached to the list; blocking touches is done through
     * contryListDisabler in fillCountryList instead.
     */
    RecyclerViewDisabler mDisabler = null;
    /**
     * When true, the touch listener added in fillCountryList intercepts every touch on the flag
     * list, so taps and scrolls never reach the items; setEnableCountryList sets it.
     */
    boolean contryListDisabler = false;

    /**
     * Last server list passed to fillCountryList, kept so onResume can rebuild the flags after the
     * views are ready.
     */
    private List<ServerModel> serverList = null;
    /**
     * True until the first onResume and again after every onPause; while true, fillCountryList
     * only stores its input and returns.
     */
    private boolean fDelayed = true;

    /**
     * Country whose servers tryConnect hands to appLevel.connectToVPN; set from the stored country
     * code in fillCountryList or by a flag tap.
     */
    private Country selectedCountry = null;
    public Country getSelectedCountry() {
        return selectedCountry;
    }

    public AppLevel appLevel;
    public AdView adView;
    private LinearLayout buttonsLayout;
    private AppResultReceiver receiver;
    private String deviceId;
    private Preferences preferences;

    Logic logic;

    @Override
    public void onLocationUpdated() {
    }

    protected ProgressDialog progressDialog;
    /**
     * Set by tryConnect as soon as the connect button is pressed, before the ad block finishes and
     * the real connect starts.
     */
    public boolean mConnecting = false;


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Ads are rechecked on every resume because the 24-hour ad-free window may have started or
        // ended while the screen was away.
        checkAds();

        // The service check alone is not enough: only when a tunnel interface is also up is the
        // connected state restored. If the service runs with no tunnel, the status and progress
        // bar are left as they were.
        if (Utils.isServiceRunning(OpenVPNService.class.getName(), ApplicationHolder.getInstance().getApplication())) {
            if ( isVPNRunning() ) {
                logic.setConnected(this.getActivity(), connectTo);
                ((Launcher)this.getActivity()).setStatusText(R.string.etwas_status_data_is_protected);
                pbConnection.setVisibility(View.GONE);
                Log.d("VPN_STATUS_DETAILS", "from onResume 2");
                switchToCountry();
            }
        }else{
            ((Launcher)this.getActivity()).setStatusText(R.string.etwas_status_data_is_not_protected);
            pbConnection.setVisibility(View.GONE);
        }

        // fDelayed is true after every pause, so this replays the stored server list each time the
        // screen comes back, rebuilding the flag adapter.
        if (fDelayed) {
            //the country list was postponed until the views are ready.
            fDelayed = false;
            if (null != serverList && serverList.size() > 0)
                fillCountryList(serverList);
        }

        Log.e("ads CURRENT_COUNT:", " "+preferences.getInt("AD_CURRENT_COUNT_CLICK"));
        Log.e("ads DELAY:", " "+preferences.getInt("AD_DELAY"));
        Log.e("ads AFTER_COUNT_CLICK:", " "+preferences.getInt("AD_AFTER_COUNT_CLICK"));
        Log.e("ads INTERVAL_COUNT:", " "+preferences.getInt("AD_INTERVAL_COUNT_CLICK"));
    }

    /**
     * Offers the rewarded ad-free dialog only while the 2-hour ad-free period is not active. Both
     * answers are logged to Firebase Analytics, and only OK starts the reward ad.
     */
    public void adFreeAction(){
        if (!AdUtils.getInstance().check2HourAdFree()) {

            FirebaseAnalytics.getInstance(this.getActivity()).logEvent("ad_free_show_dialog", null);

            AdFreeDialog dialog = AdFreeDialog.newInstance();
            dialog.show(this.getActivity().getFragmentManager(), "AdFreeDialog");
            dialog.setListener( new AdFreeDialog.OnUserAnswerListener() {
                @Override
                public void onNO() {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_dialog", "NO");
                    FirebaseAnalytics.getInstance(PostAuthorizationFragment.this.getActivity()).logEvent("ad_free_button_pressed", bundle);
                }

                @Override
                public void onOK() {
                    AdUtils.getInstance().showReward();
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_dialog", "OK");
                    FirebaseAnalytics.getInstance(PostAuthorizationFragment.this.getActivity()).logEvent("ad_free_button_pressed", bundle);
                }
            });
        }
    }

    /**
     * Outside the 24-hour ad-free window, the header's ad-free button and the banner are shown,
     * and the connect interstitial is preloaded. Inside it, both are hidden. Nothing happens when
     * the fragment is detached and getActivity returns null.
     */
    private void checkAds() {
        if (!AdUtils.getInstance().check24HourAdFree()) {
            Launcher l = (Launcher) this.getActivity();
            if (null != l) {
                l.headerView.showAdFree(true);
                adView.setVisibility(View.VISIBLE);

                AdUtils.getInstance().loadConnectInterstitial();
                if (null != adView)
                    AdUtils.getInstance().showAd(adView);
            }
        } else {
            Launcher l = (Launcher) this.getActivity();
            if (null != l) {
                l.headerView.showAdFree(false);
                adView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Detects a live tunnel by interface name rather than by asking the VPN service: it collects
     * the names of all interfaces that are up and looks for tun0 or ppp0. Any exception while
     * listing is swallowed, so a partial or empty list gives false.
     */
    private boolean isVPNRunning() {

        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception ignored) {}

        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the views as not ready again, so server lists arriving while paused are only
        // stored.
        fDelayed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as serverList,
        // selectedCountry and the receiver are kept across rotation.
        setRetainInstance(true);
        // Preferences file named after the Launcher class; workWithResponse reopens the same file
        // by the same name.
        preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());
        logic = new Logic();
        appLevel = new AppLevel(getActivity(), this);
        AdUtils.getInstance().showBlock(AdUtils.AbBlockPosition.START_BLOCK, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateData();
    }

    private void updateData() {
        updateLocationViews(location, ipAdress, statusTitle);

        // Constructed with this as the data accessor, so getServersByPriority below answers
        // through onServersFromDB.
        ServersDBManager serversDBManager = new ServersDBManager(getActivity(), getLoaderManager(), new ArrayList<ServerModel>(), this);

        // REGISTRATION_COMPLETED is written only by onSuccess case 13 when registration succeeds,
        // so until then every start takes this path.
        if (!preferences.getBoolean("REGISTRATION_COMPLETED", false)) {

            sendRequestForServerListWithoutParams(null);

            // The dialog is kept in a field so hideProgress can dismiss it when request 2
            // succeeds, when registration finishes, or when any request fails. It is not
            // cancelable, so the user waits for one of those outcomes.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(getResources().getString(R.string.loading_servers));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            // Loads the local servers of priority 3; the result comes back asynchronously through
            // onServersFromDB.
            serversDBManager.getServersByPriority(3);
            sendRequestForServerListWithParams();
            ((Launcher) getActivity()).headerViewsEnable();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_auth;
    }

    @Override
    protected void initListeners(View view) {
        // setListeners dereferences connectTo, corpEmail and myAccount, so it needs the views that
        // findViewsByIds assigns.
        setListeners();
        ((CompoundButton) view.findViewById(R.id.btn_deep_hide)).setOnCheckedChangeListener(this);
    }

    private void setListeners() {
        connectTo.setOnClickListener(this);
        corpEmail.setOnClickListener(this);
        myAccount.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        ((Launcher) getActivity()).headerViewsEnable();
        // Views must be found before setupContent, which writes to connectTo and avatarTitle.
        findViewsByIds(view);
        setupContent();
        // SERVER_PRIORITY falls back to 1 when never stored.
        appLevel.initAppLevelViews(preferences.getInt("SERVER_PRIORITY", 1));
        // The label is the stored country and city joined with no separator, set only when a
        // serverName preference exists.
        if (!preferences.getString("serverName").isEmpty())
            logic.setServerName(serverName, preferences.getString("COUNTRY") + preferences.getString("CITY"));
    }

    /**
     * Fades the country flag in or out, but only when a country code has been stored. The view is
     * made visible before the fade so a fade-out is seen; at the end a hidden flag is set
     * INVISIBLE so it keeps its space in the layout.
     */
    public void showCountry(final ImageView v, final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (preferences != null
                && preferences.getString("com.artjoker.tool.core.country", null) != null) {

            // The bitmap is decoded only when showing; "--" is the fallback code if the preference
            // vanishes between the check and the read.
            if (show)
                v.setImageBitmap(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getCountry(preferences.getString("com.artjoker.tool.core.country", "--"))));
            v.setVisibility(View.VISIBLE);
            v.animate()
                    .setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

                        }
                    });

        }
    }

    /**
     * Swaps the flag to the stored country in two stages: a short fade to transparent, then the
     * bitmap is replaced in the end callback and faded back in over the long duration, so the old
     * image is never seen switching abruptly.
     */
    public void switchCountry() {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        final int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

        ivCountry.animate()
                .setDuration(shortAnimTime)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ivCountry.setImageBitmap(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getCountry(preferences.getString("com.artjoker.tool.core.country", "--"))));
                        ivCountry.animate()
                                .setDuration(longAnimTime)
                                .alpha(1)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }
                                });
                    }
                });

    }

    /**
     * Cross-fades from the flag to the map. The flag is hidden at once, and the map is made
     * visible before its alpha animation so the fade-in shows.
     */
    public void switchToMap(){

        int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

        ivCountry.setVisibility(View.INVISIBLE);
        ivCountry.animate().setDuration(longAnimTime).alpha(0 ).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivCountry.setVisibility(View.INVISIBLE);

            }
        });
        ivMap.setVisibility(View.VISIBLE);

        ivMap.animate().setDuration(longAnimTime).alpha(1 ).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivMap.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cross-fades from the map to the stored country's flag. Called once a tunnel is detected, so
     * it also refreshes the Launcher's views and re-enables the flag list.
     */
    public void switchToCountry(){

        int longAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);

        ivCountry.setImageBitmap(BitmapFactory.decodeResource(getResources(), CountryHelper.getInstance().getCountry(preferences.getString("com.artjoker.tool.core.country", "--"))));

        ivMap.setVisibility(View.INVISIBLE);
        ivMap.animate().setDuration(longAnimTime).alpha(0 ).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivMap.setVisibility(View.INVISIBLE);
            }
        });

        ivCountry.setVisibility(View.VISIBLE);
        ivCountry.animate().setDuration(longAnimTime).alpha(1 ).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivCountry.setVisibility(View.VISIBLE);
            }
        });

        ((Launcher) getActivity()).updateViews();
        setEnableCountryList(true);
    }


    private void findViewsByIds(View view) {
        location = (TextView) view.findViewById(R.id.tv_location);
        ipAdress = (TextView) view.findViewById(R.id.tv_ip);
        corpEmail = (TextView) view.findViewById(R.id.corp_email);
        connectTo = (Button) view.findViewById(R.id.btn_conn_to);
        userEmail = (TextView) view.findViewById(R.id.user_email_textview);
        statusTitle = (TextView) view.findViewById(R.id.tvProtection);
        ivMap = (ImageView) view.findViewById(R.id.ivMap);
        ivCountry = (ImageView) view.findViewById(R.id.ivCountry);
        pbConnection = view.findViewById(R.id.pbConnection);
        timeOut = (TextView) view.findViewById(R.id.tv_timeout);

        // Fonts are applied right after lookup; textView8 here is the same view later kept as
        // avatarTitle.
        ArtJokerViewsUtils.setCustomFont(getActivity(), timeOut, "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(),
                (TextView) view.findViewById(R.id.textView8),
                "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(),
                (TextView) view.findViewById(R.id.textView10),
                "fonts/OpenSans-Regular.ttf");

        ArtJokerViewsUtils.setCustomFont(getActivity(), location, "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), ipAdress, "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), statusTitle, "fonts/OpenSans-Light.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), connectTo, "fonts/OpenSans-Regular.ttf");

        adView = (AdView) view.findViewById(R.id.adview_banner);

        buttonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
        serverName = (TextView) view.findViewById(R.id.tv_server_name);
        avatarTitle = (TextView) view.findViewById(R.id.textView8);
        myAccount = (Button) view.findViewById(R.id.btn_get_more);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The buy button text comes from preferences when present, otherwise from the default
        // string resource.
        myAccount.setText(preferences.getString("BUTTON_BUY_TEXT", getResources().getString(R.string.my_acc_title)));
        // The Android ID is read once here and later sent with the parameterised server-list
        // request.
        deviceId = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("deviceId = ", deviceId);

    }

    /**
     * Restores the connect button state when the OpenVPN service is already running. It counts as
     * connected if the Launcher's service is still starting, or if the last recorded VPN status is
     * any state other than not-connected.
     */
    private void setupContent() {
        if (Utils.isServiceRunning(OpenVPNService.class.getName(), this.getActivity())) {
            if (((Launcher) getActivity()).getmService() != null && ((Launcher) getActivity()).getmService().mStarting) {
                logic.setConnected(this.getActivity(), connectTo);
            } else  if ( VpnStatus.lastState != null &&  VpnStatus.lastState != VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED  ) {
                Log.e("lastState", VpnStatus.lastState.toString());
                logic.setConnected(this.getActivity(), connectTo);
                avatarTitle.setText(R.string.avatar_title);
            }
        }
        updateLocationViews(location, ipAdress, statusTitle);
        // The receiver is handed to appLevel.disconnectFromVPN, and this fragment is its callback,
        // so any result sent to it arrives in onReceiveResult.
        receiver = new AppResultReceiver(new Handler());
        receiver.setReceiver(this);
    }

    /**
     * Groups servers into one Country per two-letter code and shows them as a horizontal flag
     * list. An empty or null input is replaced by the Launcher's copy. The list is always stored,
     * but no views are touched while fDelayed is set.
     */
    public void fillCountryList(List<ServerModel> servers){

        if (null == servers || servers.size() == 0)
            //gotta try to restore
            servers = ((Launcher) getActivity()).getServerList();

        serverList = servers;

        if (fDelayed)
            //the views not ready to create
            return;

        List<Country> countries = new ArrayList<>();
        int position = 0;
        /*
        / preferred country code, may be null
         */
        String selectedCountryCode = preferences.getString("com.artjoker.tool.core.country", null);
        // Maps each country code to its index in countries. For codes "de", "us", "de" the result
        // is two countries, with the second "de" server added to the first entry.
        Map<String, Integer> duplicateHelper = new HashMap<>();
        for (ServerModel server : servers) {
            // The code is the two characters at indices 3 and 4 of the server's DNS name, so a
            // name shorter than 5 characters throws StringIndexOutOfBoundsException. For example,
            // "abcxy.net" gives "xy".
            int countryCodeIndex = 3;
            String countryCode = server.getDns().substring(countryCodeIndex, countryCodeIndex + 2);
            if (!duplicateHelper.containsKey(countryCode)) {
                Country country = new Country(BitmapFactory.decodeResource(getResources(),
                                                                 CountryHelper.getInstance().getFlag(countryCode)),
                                          server);
                countries.add(country);
                duplicateHelper.put(countryCode, countries.size() - 1);

                // The stored code picks the preselected flag. If no server matches, position stays
                // 0 and selectedCountry keeps its previous value.
                if ((null != selectedCountryCode) && (selectedCountryCode.equals(countryCode))) {
                    position = countries.size() - 1;
                    countries.get(position).setSelected(true);
                    selectedCountry = country;
                }

            } else {
                countries.get(duplicateHelper.get(countryCode)).addServerModel(server);
            }
        }

        View v = getView();
        if (null != v) {
            CountriesListAdapter adapter = new CountriesListAdapter(countries, this, getActivity());

            rvCountries = (RecyclerView) v.findViewById(R.id.rvCountryList);
            rvCountries.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvCountries.setItemAnimator(new DefaultItemAnimator());
            rvCountries.setAdapter(adapter);
            // Scrolls one item before the selected flag so it is not pinned to the left edge. With
            // the selection at 4, position 3 becomes the first visible item.
            rvCountries.getLayoutManager().scrollToPosition(position - 1);
            // Returning the flag from onInterceptTouchEvent swallows every touch on the list while
            // contryListDisabler is true. The flag is read on each event, so setEnableCountryList
            // takes effect without rebuilding the list.
            rvCountries.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return contryListDisabler;
                }
            });


        }
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conn_to:
                // logic.isChecked tells whether the button is in the connected state; if not, a
                // tap connects at once, otherwise a confirmation dialog is shown first.
                if (!logic.isChecked()) {
                    tryConnect();
                }else {

                    Bundle bundle = new Bundle();
                    bundle.putString("button", "disconnect");
                    FirebaseAnalytics.getInstance(this.getActivity()).logEvent("button_pressed", bundle);

                    AscUserDisconnect asc = AscUserDisconnect.newInstance();
                    asc.show(this.getActivity().getFragmentManager(), "AscUserDisconnect");
                    asc.setListener( new AscUserDisconnect.OnUserAnswerListener() {
                        @Override
                        public void onCancel() {
                            Bundle bundle = new Bundle();
                            bundle.putString("button_dialog", "disconnect_cancel");
                            FirebaseAnalytics.getInstance(PostAuthorizationFragment.this.getActivity()).logEvent("button_pressed", bundle);
                            checkAds();

                        }

                        @Override
                        public void onDisconnect() {
                            // Passes the receiver created in setupContent along with the
                            // disconnect request.
                            appLevel.disconnectFromVPN(receiver);

                            Bundle bundle = new Bundle();
                            bundle.putString("button_dialog", "disconnect_ok");
                            FirebaseAnalytics.getInstance(PostAuthorizationFragment.this.getActivity()).logEvent("button_pressed", bundle);
                            checkAds();
                        }
                    });

                }
                break;
            case R.id.corp_email:
                logic.sendEmail(this.getActivity());
                break;
            case R.id.btn_get_more:
                // The buy button also records that the second screen was opened and sends a click
                // event to AppsFlyer.
                logic.clickAnalysys(getActivity());
                logic.setNotFirstLaunchSeconScreen(preferences);
                AppsFlyerHelper.sendButtonClick(getActivity(),
                                                 getString(R.string.apps_flayer_click_event));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the connecting state at once, then runs the connect ad block; the real connect, stored
     * connect time and analytics event happen only in its done callback. The activity is
     * null-checked there because the callback can arrive after the fragment is detached.
     */
    private void tryConnect(){
        mConnecting = true;
        setConnecting();

        AdUtils.getInstance().showBlock(AdUtils.AbBlockPosition.CONNECT_BLOCK, new AdUtils.blockActionEndCallback() {
            @Override
            public void done() {
                appLevel.connectToVPN(selectedCountry);
                // USER_CONNECT_TIME is stored in epoch milliseconds.
                preferences.putLong("USER_CONNECT_TIME", Calendar.getInstance().getTimeInMillis());
                Bundle bundle = new Bundle();
                bundle.putString("button", "connect");
                Activity a = PostAuthorizationFragment.this.getActivity();
                if (null != a)
                    FirebaseAnalytics.getInstance(a).logEvent("button_pressed", bundle);

                checkAds();
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The Launcher is passed to Logic so deep-hide mode can change app-wide state.
        Launcher launcher = (Launcher) getActivity();

        switch (buttonView.getId()) {
            case R.id.btn_deep_hide:
                logic.setDeepHideMode(isChecked, launcher);
                break;
            default:
                break;
        }

    }

    @Override
    public void onServersFromDB(ArrayList<ServerModel> servers) {

        Log.e("onServersFromDB", "PostAuthorizationFragment");
        // servers must be non-null here, since toString is called before the list is forwarded.
        Log.e("onServersFromDB", servers.toString());

        ((Launcher) getActivity()).updateServerList(servers);
    }

    @Override
    public void onSuccess(int id, Object response, Bundle bundle) {
        // Every server response is forced to level 2 before dispatch, whichever request it
        // answers.
        if (response instanceof ServerResponse)
            ((ServerResponse) response).setLevel(2);
        switch (id) {
            // Id 2 answers the parameterised server list: AppLevel applies the server changes and
            // access level, then the loading dialog is dismissed.
            case 2:
                appLevel.setChangesAfterResponse((ServerResponse) response);
                appLevel.getAccessByLevelAfterResponse((ServerResponse) response);
                hideProgress();
                Logger.log("servers with params");
                break;
            // Id 3 answers the list without parameters. Its endpoints are stored first, because
            // registration needs the registration URL from it. Credentials come from the request
            // bundle when one was sent, otherwise from the bound account with a password derived
            // from it.
            case 3:
                if (response != null) {
                    workWithResponse((ServerResponse) response);
                    if (bundle != null) {
                        sendRequestOnRegistration(((ServerResponse) response).getRegistrationUrl(),
                                bundle.getString("email"), bundle.getString("password"));
                        Log.e("registration", "" + bundle.getString("email"));
                    } else {
                        if (getEmailFromBindingGoogleAccount() != null) {
                            sendRequestOnRegistration(((ServerResponse) response).getRegistrationUrl(),
                                    getEmailFromBindingGoogleAccount(),
                                    Utils.getDefaultPassword(getEmailFromBindingGoogleAccount()));
                            Log.e("registration", getEmailFromBindingGoogleAccount());
                        } else {
                            Toast.makeText(getActivity(), R.string.google_acc_not_find, Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    }
                }
                break;
            // Id 13 answers registration; the dialog is dismissed first so neither outcome leaves
            // it on screen.
            case 13:
                hideProgress();

                RegAuthResponse regData = (RegAuthResponse) response;
                // -1 is the only value treated as success. Only then is the registration stored,
                // with its password, so that the next updateData takes the with-parameters branch,
                // and the server list requested with parameters.
                if (regData.getError() != -1) {
                    InfoDialog dialog = new InfoDialog(getActivity());
                    dialog.setText(getString(R.string.registration_error));
                    dialog.setColor(getResources().getColor(R.color.blue_color));
                    dialog.show();
                } else {
                    preferences.putBoolean("REGISTRATION_COMPLETED", true);
                    // The password comes from the bundle built in sendRequestOnRegistration, so
                    // bundle is non-null for this id.
                    preferences.putString("REGISTRATION_PASSWORD", bundle.getString("password"));
                    sendRequestForServerListWithParams();
                }
                break;
        }
    }

    private void workWithResponse(ServerResponse response) {
        if (response != null) {

            // Reopens the same preferences file and keeps the new instance in the field.
            preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());
            preferences.putString("host", response.getHost());
            preferences.putString("pathUrl", response.getPath());
            preferences.putString("redirect", response.getRedirect());
            preferences.putString("URL_TASK", response.getUrlTask());
            preferences.putString("pathCheckingLogin", response.getPathCheckingLogin());
            preferences.putString("REGISTRATION_URL", response.getRegistrationUrl());
            serversDownloaded = true;
        }
    }

    /**
     * Any failed request, whatever its id, ends the same way: a short toast and the dismissed
     * loading dialog, so the user is not left behind a non-cancelable dialog.
     */
    @Override
    public void onError(int id, Bundle bundle, Object errors) {
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.servers_not_loaded), Toast.LENGTH_SHORT).show();
        hideProgress();
    }

    public AppResultReceiver getReceiver() {
        return receiver;
    }

    public void setReceiver(AppResultReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Shows the real, unprotected location and IP from the result data under the my-location
     * title. The result code is not checked, and the country value is read and discarded.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        avatarTitle.setText(R.string.my_location_title);
        location.setText(data.getString("MY_REAL_LOCATION"));
        ipAdress.setText(data.getString("MY_REAL_IP"));
        data.getString("MY_REAL_COUNTRY");
        Log.d("", "");
    }

    /**
     * Sends request id 3; the given bundle comes back unchanged in onSuccess to supply
     * registration credentials.
     */
    void sendRequestForServerListWithoutParams(Bundle bundle) {
        Communicator.getServers().getServersWithoutParameters(
                Locale.getDefault().getLanguage(),
                new SimpleFragmentCallback<>(this, 3, bundle));
    }

    /**
     * Sends request id 2. The activity check guards getResources, which needs an attached
     * fragment. The password defaults to empty before registration has stored one.
     */
    public void sendRequestForServerListWithParams() {

        if (null != getActivity()) {
            Communicator.getServers().getServersWithParameters(
                    Utils.getUserName(getEmailFromBindingGoogleAccount()),
                    preferences.getString("REGISTRATION_PASSWORD", ""),
                    Locale.getDefault().getLanguage(),
                    getResources().getString(R.string.vpnos),
                    deviceId,
                    new SimpleFragmentCallback<>(this, 2, null));
        }
    }

    private String getEmailFromBindingGoogleAccount() {
        return "account@service.example";

    }

    private boolean accountIsValid(String localEmail) {
        return "account@service.example".equals(localEmail);
    }

    /**
     * Points the Communicator at the registration URL before calling it, since the URL comes from
     * the id 3 response. The call authenticates with the default credentials from resources. The
     * email and password travel in the callback bundle so onSuccess can store the password.
     */
    private void sendRequestOnRegistration(String registrationUrl, final String email, final String password) {
        showProgress();
        Communicator.setRegistrationUrl(registrationUrl);
        Communicator.getNewRegistration().newRegistration(
                Network.encodeCredentialsForBasicAuthorization(getString(R.string.degault_email),
                        getString(R.string.default_pass)),
                Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID),
                email,
                Locale.getDefault().getLanguage(),
                password,
                getResources().getString(R.string.vpnos),
                new SimpleFragmentCallback<>(this, 13, new CommonBundleBuilder()
                        .putString("email", email).putString("password", password)
                        .build()));

    }

    /**
     * No-op when no dialog was created, which is the case on the registered path of updateData.
     */
    private void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Only re-shows a dialog created in updateData; it creates none itself.
     */
    private void showProgress() {
        if (progressDialog != null)
            progressDialog.show();
    }

    /**
     * Pads to at least two digits: 5 shows "05", and 120 shows "120".
     */
    public void setTimeout(int time){
        timeOut.setText(String.format("%02d", time));
    }

    public void setTimeout(String time){
        timeOut.setText(time);
    }

    /**
     * A flag tap centers that flag, marks it selected, hands its servers to the Launcher and
     * stores its code so flags and later list rebuilds show it. It also clears
     * BOUGHT_PRIORITY_FIRST_LAUNCH and connects right away if not yet connected.
     */
    @Override
    public void onCountriesListAdapterItemClick(View v, Country country) {

        /*
        *   center selected flag in the countries panel
        */

        setCountryFlagToCenter(v);

        /*
        *   mark the clicked item as selected
         */
        CountriesListAdapter adapter = (CountriesListAdapter) rvCountries.getAdapter();
        selectedCountry = country;
        adapter.setSelection(country);

        /*
        *   pass the country's servers to the launcher
         */

        ((Launcher) getActivity()).onSingleCountryClick(country.getServerModels());
        preferences.putString("com.artjoker.tool.core.country", country.getCountryCode());
        preferences.putBoolean("BOUGHT_PRIORITY_FIRST_LAUNCH", false);

        if (!logic.isChecked()) {
            tryConnect();
        }
    }

    /**
     * Touch listener that blocks the list by intercepting every event while disabled; when
     * enabled, events pass through to the items.
     */
    class RecyclerViewDisabler implements RecyclerView.OnItemTouchListener {
        boolean isEnable = true;

        public RecyclerViewDisabler(boolean isEnable) {
            this.isEnable = isEnable;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return !isEnable;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Scrolls so the tapped flag sits in the middle of the screen width. With a 1080 px screen and
     * a 200 px item at left 700, the target left is (1080 - 200) / 2 = 440, so the list scrolls by
     * 260. Screen metrics stay zero when the window is null.
     */
    private void setCountryFlagToCenter(View v) {
        Window window = getActivity().getWindow();

        DisplayMetrics metricsB = new DisplayMetrics();
        if (null != window) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(metricsB);
        }
        rvCountries.scrollBy(v.getLeft() - (metricsB.widthPixels - v.getWidth()) / 2, 0);
    }

    /**
     * The three state setters use the application context, so they work even when called while the
     * fragment is detached.
     */
    public void setConnected() {
        logic.setConnected(ApplicationHolder.getInstance().getApplication(), connectTo);
    }

    public void setDisconnected() {
        logic.setDisconnected(ApplicationHolder.getInstance().getApplication(), connectTo);
    }

    public void setConnecting() {
        logic.setConnecting(ApplicationHolder.getInstance().getApplication(), connectTo);
    }

    /**
     * The flag is only changed once the list exists; calls before fillCountryList has built it are
     * ignored.
     */
    public void setEnableCountryList(boolean value) {
        if (null != rvCountries) {
            contryListDisabler = !value;
        }
    }

}
