/*
 * Drives the main screen of a VPN client. It holds the navigation drawer, the subscription state
 * and the connect and disconnect flow. A country pick stores the server DNS. startConnection then
 * calls launchVPN, which gets VPN consent if needed; onActivityResult runs prepareConnection,
 * which builds one connection per server and starts OpenVPN on a background thread. Progress comes
 * back as local broadcasts to updateBtn, which drives a countdown and the fragment's views. The
 * static connectionState, the application-wide DNS and the shared Preferences file hold state
 * across these steps.
 */
package com.belvilio.telegram;

import android.app.Activity;
import android.app.Fragment;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.artjoker.core.activities.AbstractLauncher;
import com.artjoker.tool.core.Preferences;
import com.artjoker.tool.core.SystemHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvilio.telegram.adapters.CountriesAdapter;
import com.belvilio.telegram.adapters.NavigationDrawerMenuAdapter;
import com.belvilio.telegram.dialogs.FAQ;
import com.belvilio.telegram.dialogs.InfoDialog;
import com.belvilio.telegram.dialogs.Settings;
import com.belvilio.telegram.dialogs.SubscribePlansDialog;
import com.belvilio.telegram.dialogs.WriteToSupport;
import com.belvilio.telegram.fragments.BannerContentFragment;
import com.belvilio.telegram.fragments.PostAuthorizationFragment;
import com.belvilio.telegram.models.NavigationDrawerMenuItem;
import com.belvilio.telegram.models.ServerModel;
import com.belvilio.telegram.services.LocationService;
import com.belvilio.telegram.services.NotificationService;
import com.belvilio.telegram.utils.FileUtils;
import com.belvilio.telegram.utils.ServersDBManager;
import com.belvilio.telegram.utils.Utils;
import com.belvilio.telegram.utils.ad.AdUtils;
import com.belvilio.telegram.views.LauncherHeaderView;
import com.belvilio.telegram.views.NavigationDrawer;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ua.artjoker.in_app_billing.Inventory;
import ua.artjoker.in_app_billing.Purchase;
import ua.artjoker.in_app_billing.PurchaseInAppHelper;

public class Launcher extends AbstractLauncher implements AdapterView.OnItemClickListener,
        LauncherHeaderView.HeaderCallback, ServersDBManager.ServersDataAccessors, Settings.OnSettingsListener, SubscribePlansDialog.OnPlanSelectedListener {
    /**
     * Start value, in seconds, of the on-screen countdown that begins when the server reports a
     * WAIT detail status.
     */
    public static final int SERVER_CONNECTION_TIMEOUT = 10;
    /**
     * Delay in milliseconds, 35 seconds, passed to Utils.startAlarm each time a connection attempt
     * starts.
     */
    public static final int SERVER_RESPONSE_DELAY = 35000;
    public static String ACCOUNT_TOKEN_TYPE_KEY = "account_type";
    public static final String VPN_STATUS = "com.unblocker.VPN_STATUS";
    public static final String UDP_PORT = "1194";
    public static final String TCP_PORT = "443";
    public static final String GT_UK001_UDP_OVPN = "gt-uk001-udp.ovpn";
    public static final String ENABLE_BTN = "enable_btn";
    public boolean isBillingShowed = false;
    private CountriesAdapter adapter;
    private ArrayList<ServerModel> currentServerList;
    private DrawerLayout drawerHolder;
    private NavigationDrawer navigationDrawer;
    private ListView listView;
    /**
     * Helper that writes connection details such as name, location and IP into the fragment's
     * views; most view updates here go through it.
     */
    private Logic logic;
    /* 0 - no connected
    *  1 - connected*/
    public static int connectionState = 0;
    private String userName = "android_guest";
    private String password = "VPN_PASSWORD_PLACEHOLDER";
    public LauncherHeaderView headerView;
    private Preferences preferences;
    /**
     * Request code that links the VPN consent dialog launched in launchVPN to its branch in
     * onActivityResult.
     */
    private static final int START_VPN_PROFILE = 70;
    private ProfileManager mPM;
    private VpnProfile mResult;
    private String mEmbeddedPwFile;
    private String mCrlFileName;
    private transient List<String> mPathsegments;
    /**
     * Profile that prepareConnection fills in and startOpenVpnThread launches; it comes from an
     * intent extra or the bundled default config, and disconnect sets it to null so the next
     * launch imports the default again.
     */
    private VpnProfile mSelectedProfile;
    private Vector<String> mLogEntries = new Vector<>();
    private String mAliasName = null;
    private boolean mhideLog = false;
    private boolean mCmfixed = false;
    private PostAuthorizationFragment postAuthorizationFragment = null;
    private JobScheduler jobScheduler = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PurchaseInAppHelper mHelper;
    private boolean mInAppHelperSetupDone = false;
    private boolean mDebugLog = true;
    private String mDebugTag = "IabHelper";
    /**
     * mHandler and mRunnable are set together while the connect countdown runs and are both
     * cleared when it stops, so a null check on either tells whether a countdown is active.
     */
    private Handler mHandler = null;
    private Runnable mRunnable = null;
    private long mTryConnectTime = 0;
    /**
     * Port used by the next prepareConnection; TCP_PORT switches every connection to TCP, and any
     * other value keeps UDP.
     */
    private String currentPort = UDP_PORT;
    boolean needStartVpn = false;

    /**
     * Takes effect only on the next connection attempt, because prepareConnection reads the port
     * when it builds the connections.
     */
    public void setCurrentPort(String currentPort) {
        this.currentPort = currentPort;
    }


    /**
     * Purchase functionality
     */

    public PurchaseInAppHelper getPurchaseHelper() {
        // Returns null until the inventory callback in onCreate has run, so callers must handle
        // null while billing setup is still pending.
        if (mInAppHelperSetupDone) {
            return mHelper;
        } else {
            return null;
        }
    }

    /**
     * Stored on the application rather than on the activity, so startConnection and other
     * components see the same selected server.
     */
    public void setCurrentServerDNS(String currentServerDNS) {
        ((BasicApplication) getApplication()).setCurrentServerDNS(currentServerDNS);
    }

    public String getCurrentServerDNS() {
        return ((BasicApplication) getApplication()).getCurrentServerDNS();
    }

    /**
     * Toggles the connection. In state 1 it disconnects and still returns true. In state 0 it
     * returns startConnection's result: true when an attempt started, false when no server was
     * chosen. Any other state value returns false and does nothing.
     */
    public boolean connect() {
        boolean needWait = true;
        if (connectionState == 1) {
            disconnect();
        } else if (connectionState == 0) {
            needWait = startConnection();
        } else {
            needWait = false;
        }
        return needWait;

    }

    /**
     * Sets the status title and its colour for the three known status strings; any other id, or a
     * missing fragment, leaves the title unchanged.
     */
    public void setStatusText(int statusId) {
        if (postAuthorizationFragment != null) {
            switch (statusId) {
                case R.string.etwas_status_data_is_protected:
                    postAuthorizationFragment.statusTitle.setText(R.string.etwas_status_data_is_protected);
                    // Colours are ARGB ints with full alpha: green here, red for not protected,
                    // yellow while connecting.
                    postAuthorizationFragment.statusTitle.setTextColor(0xFF00FF00);
                    break;
                case R.string.etwas_status_data_is_not_protected:
                    postAuthorizationFragment.statusTitle.setText(R.string.etwas_status_data_is_not_protected);
                    postAuthorizationFragment.statusTitle.setTextColor(0xFFFF0000);
                    break;
                case R.string.etwas_status_connection:
                    postAuthorizationFragment.statusTitle.setText(R.string.etwas_status_connection);
                    postAuthorizationFragment.statusTitle.setTextColor(0xFFFFFF00);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Expects initViews to have run, since drawerHolder and navigationDrawer are only assigned
     * there.
     */
    public void openDrawer() {
        drawerHolder.openDrawer(navigationDrawer);
    }

    public void headerViewsDisable() {


    }

    /**
     * Needs headerView, which is assigned in initViews.
     */
    public void infoViewEnable(boolean value) {
        headerView.getInfo().setEnabled(value);
    }

    public void headerViewFreePriorityDisable() {
    }

    /**
     * May be null until onServersFromDB or updateServerList provides a list.
     */
    public ArrayList<ServerModel> getServerList() {
        return currentServerList;
    }

    /**
     * Replaces the list even when it is empty, unlike onServersFromDB, and pushes it to the
     * fragment's country list when a fragment exists.
     */
    public void updateServerList(ArrayList<ServerModel> list) {
        currentServerList = list;
        if (postAuthorizationFragment != null)
            postAuthorizationFragment.fillCountryList(list);

    }

    /**
     * Shows the menu button and unlocks the drawer so it can be swiped open.
     */
    public void headerViewsEnable() {
        headerView.getMenu().setVisibility(View.VISIBLE);
        drawerHolder.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    }


    /**
     * Starts NotificationService with the start command and the no-extra-data marker; onCreate and
     * onSettingsDone call it only when the reminder is not marked as started.
     */
    private void scheduleReminder() {
        Context context = new ContextWrapper(this.getBaseContext());
        Intent intent = new Intent(this, NotificationService.class);
        context.startService(intent.putExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_START).
                putExtra(NotificationService.KEY_ADDITIONAL_DATA, NotificationService.NO_ADDITIONAL_DATA));
    }

    /**
     * On Lollipop and later it cancels every job of this app's JobScheduler and clears the started
     * flag, so a later settings change can schedule again. On every version it broadcasts the stop
     * command to NotificationService.
     */
    private void unscheduleReminder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (jobScheduler != null)
                jobScheduler.cancelAll();
            jobScheduler = null;
            preferences.putBoolean("com.artjoker.tool.core.reminder_started", false);
        }
        sendBroadcast(new Intent(NotificationService.INCOMING_BROADCAST_ACTION)
                .putExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_STOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class runs before the fields below are set, so any of its callbacks that run
        // during this call see logic and preferences as null; setEliteMarkFromPreferences creates
        // preferences itself for that reason.
        super.onCreate(savedInstanceState);

        logic = new Logic();
        preferences = new Preferences(this, Launcher.class.getSimpleName());
        Preferences pref = new Preferences(this, Launcher.class.getSimpleName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (jobScheduler == null)
                jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }


        // Counts launches coarsely: 0 on the first launch becomes 1, and every later launch writes
        // 2.
        if (pref.getInt("SHOW_INFO_KEY") == 0)
            pref.putInt("SHOW_INFO_KEY", 1);
        else
            pref.putInt("SHOW_INFO_KEY", 2);


        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // The three subscription SKUs whose details and purchases the billing helper loads; the
        // test SKU checked in setEliteMark is not in this list.
        List<String> skus = new ArrayList<>();
        skus.add("unblocker_month_subscription");
        skus.add("unblocker_six_month_subscription");
        skus.add("unblocker_one_year_subscription");

        mHelper = new PurchaseInAppHelper();
        // Once the inventory arrives, the callback updates an open plans dialog's prices,
        // refreshes the subscription mark and only then marks setup done, which lets
        // getPurchaseHelper return the helper.
        mHelper.onCreate(this, new PurchaseInAppHelper.OnInventoryInitializeFinished() {
            @Override
            public void onInventoryFinished(Inventory inv) {

                if (mPlansDialog != null)
                    mPlansDialog.updatePlansPrices(inv);
                setEliteMark();
                mInAppHelperSetupDone = true;
            }
        }, null, skus, base64EncodedPublicKey);

        // Set up before initViews, so the ad code already has its preferences when
        // setEliteMarkFromPreferences may ask it to show an ad.
        AdUtils.getInstance().initAdUtils(this, pref);


        initViews();

        // With no extras the bundled default config asset is imported as the profile; otherwise
        // the serialized "profile" extra is used as given.
        if (getIntent().getExtras() == null) {
            mSelectedProfile = FileUtils.importFile(this, GT_UK001_UDP_OVPN, mResult, mPathsegments, mEmbeddedPwFile, mCrlFileName, mAliasName, mSelectedProfile);
        } else {
            Bundle bundle = getIntent().getExtras();
            mSelectedProfile = (VpnProfile) bundle.getSerializable("profile");
        }
        // Starts the reminder only when the auto-off notifications bit is clear in the saved flags
        // and the reminder is not already marked as started.
        if ((pref.getLong("com.artjoker.tool.core.flags") & Settings.FLAG_AUTO_OFF_NOTIFICATIONS) == 0 && !pref.getBoolean("com.artjoker.tool.core.reminder_started", false))
            scheduleReminder();


    }

    @Override
    protected void initSocialNetworks() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public String randomConnect() {

        return null;
    }

    /**
     * Looks up the header, drawer and menu list, fills the menu and shows the saved subscription
     * state; the content layout must already be in place for the findViewById calls to succeed.
     */
    @Override
    protected void initViews() {

        headerView = (LauncherHeaderView) findViewById(R.id.action_bar);
        headerView.setHeaderCallback(this);
        drawerHolder = (DrawerLayout) findViewById(R.id.drawer_holder);
        navigationDrawer = (NavigationDrawer) findViewById(R.id.navigation_drawer);
        listView = (ListView) navigationDrawer.findViewById(R.id.lv_country);
        listView.setOnItemClickListener(this);
        // Each item's icon id also serves as its key in onItemClick, so two items must never share
        // an icon.
        List<NavigationDrawerMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_share, getResources().getString(R.string.etwas_nav_share)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_settings, getResources().getString(R.string.etwas_nav_settings)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_google_play_store, getResources().getString(R.string.etwas_nav_google_play_store)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_write_to_support, getResources().getString(R.string.etwas_nav_write_to_support)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.rocket, getResources().getString(R.string.etwas_nav_get_elite_account)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_faq, getResources().getString(R.string.etwas_nav_faq)));
        menuItems.add(new NavigationDrawerMenuItem(R.mipmap.ic_exit, getResources().getString(R.string.etwas_nav_exit)));
        listView.setAdapter(new NavigationDrawerMenuAdapter(Launcher.this, menuItems));

        // Shows the subscription state saved from the last run right away; setEliteMark later
        // replaces it with the billing inventory's data.
        setEliteMarkFromPreferences();

    }

    /**
     * Shows the subscription mark from saved data alone. The expiry is the purchase time plus the
     * plan's length, and a future expiry shows the diamond icon and the formatted date. Otherwise
     * the saved purchase is cleared and the fragment's ad is shown.
     */
    public void setEliteMarkFromPreferences() {

        // Can run before onCreate assigns preferences, because the base class may call initViews
        // first, so the object is created here when missing.
        if (preferences == null) {
            preferences = new Preferences(this, Launcher.class.getSimpleName());
        }
        long countDate;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A missing date reads as 0 and a missing SKU as an empty string; an empty SKU matches no
        // plan and falls through to the reset below.
        long purchaseDate = preferences.getLong("com.artjoker.tool.core.purchase_date", 0L);
        String sku = preferences.getString("com.artjoker.tool.core.sku", "");
        TextView tvDate = (TextView) this.findViewById(R.id.tv_elit_version);
        ImageView icon = (ImageView) this.findViewById(R.id.iv_icon);

        // Without the expiry text view on screen, nothing is shown and nothing is reset.
        if (tvDate != null) {

            if (sku.equals("unblocker_test_subscription")) {
                // 2,592,000,000 ms is 30 days. For example, a purchase at 1,000,000,000,000 ms
                // expires at 1,002,592,000,000 ms and counts as active while the current time is
                // earlier.
                countDate = purchaseDate + 2592000000L;
                if (countDate > currentTime) {
                    if (icon != null) {
                        icon.setImageResource(R.mipmap.diamand);
                    }
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(countDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    return;
                }
            }
            if (sku.equals("unblocker_one_year_subscription")) {
                // 31,536,000,000 ms is 365 days.
                countDate = purchaseDate + 31536000000L;
                if (countDate > currentTime) {
                    if (icon != null) {
                        icon.setImageResource(R.mipmap.diamand);
                    }
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(countDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                if (sku.equals("unblocker_six_month_subscription")) {
                    // 15,552,000,000 ms is 180 days.
                    countDate = purchaseDate + 15552000000L;
                    if (countDate > currentTime) {

                        if (icon != null) {
                            icon.setImageResource(R.mipmap.diamand);
                        }
                        writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(countDate))));
                        tvDate.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    if (sku.equals("unblocker_month_subscription")) {
                        countDate = purchaseDate + 2592000000L;
                        if (countDate > currentTime) {
                            if (icon != null) {
                                icon.setImageResource(R.mipmap.diamand);
                            }
                            writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(countDate))));
                            tvDate.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }

            // Reached only when no saved plan is still active: the saved purchase is wiped so
            // later runs treat the user as free, and ads are turned back on.
            preferences.putBoolean("com.artjoker.tool.core.purchased", false);
            preferences.putString("com.artjoker.tool.core.sku", "");
            preferences.putLong("com.artjoker.tool.core.purchase_date", 0L);
            icon.setImageResource(R.mipmap.ic_logo);
            tvDate.setVisibility(View.GONE);
            if (postAuthorizationFragment != null) {
                if (postAuthorizationFragment.adView != null) {
                    postAuthorizationFragment.adView.setVisibility(View.VISIBLE);
                    AdUtils.getInstance().showAd(postAuthorizationFragment.adView);
                }
            }
        }
    }

    /**
     * Rebuilds the subscription mark from the billing inventory. It checks the test, yearly,
     * six-month and monthly SKUs in that order. Each active purchase shows its expiry and is saved
     * through onSubscribePurchased, so the last active one in the order is both displayed and
     * saved.
     */
    public void setEliteMark() {
        Inventory inv = mHelper.getInventory();
        long purchaseDate = 0;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        TextView tvDate = (TextView) this.findViewById(R.id.tv_elit_version);
        ImageView icon = (ImageView) this.findViewById(R.id.iv_icon);
        // Both views must exist, or the inventory is not checked and nothing changes.
        if (tvDate != null && icon != null) {

            // Test
            Purchase purchase = inv.getPurchase("unblocker_test_subscription");
            if (purchase != null) {
                logDebug(" ++ Purchased State = " + purchase.getPurchaseState());
            }
            // Only a purchase in state 0 counts; every other state is treated as not owned.
            if (purchase != null && purchase.getPurchaseState() == 0) {
                // The expiry is the purchase time plus 30 days in ms. purchaseDate becomes nonzero
                // whenever a purchase in state 0 exists, even if it has expired.
                purchaseDate = purchase.getPurchaseTime() + 2592000000L;
                if (purchaseDate > currentTime) {
                    icon.setImageResource(R.mipmap.diamand);
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(purchaseDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    // Test: action for purchase
                    onSubscribePurchased(purchase);
                }
            }
            purchase = inv.getPurchase("unblocker_one_year_subscription");
            if (purchase != null && purchase.getPurchaseState() == 0) {
                purchaseDate = purchase.getPurchaseTime() + 31536000000L;
                if (purchaseDate > currentTime) {

                    icon.setImageResource(R.mipmap.diamand);
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(purchaseDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    // action for purchase
                    onSubscribePurchased(purchase);
                }
            }
            purchase = inv.getPurchase("unblocker_six_month_subscription");
            if (purchase != null && purchase.getPurchaseState() == 0) {
                purchaseDate = purchase.getPurchaseTime() + 15552000000L;
                if (purchaseDate > currentTime) {
                    icon.setImageResource(R.mipmap.diamand);
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(purchaseDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    // action for purchase
                    onSubscribePurchased(purchase);
                }
            }
            purchase = inv.getPurchase("unblocker_month_subscription");
            if (purchase != null && purchase.getPurchaseState() == 0) {
                purchaseDate = purchase.getPurchaseTime() + 2592000000L;
                if (purchaseDate > currentTime) {
                    icon.setImageResource(R.mipmap.diamand);
                    writeEmail(String.format(getResources().getString(R.string.etwas_nav_menu_expire_date), SimpleDateFormat.getDateInstance().format(new Date(purchaseDate))));
                    tvDate.setVisibility(View.VISIBLE);
                    // action for purchase
                    onSubscribePurchased(purchase);
                }
            }
            // The reset runs only when no checked SKU had a purchase in state 0; an expired
            // purchase alone does not trigger it.
            if (purchaseDate == 0) {
                preferences.putBoolean("com.artjoker.tool.core.purchased", false);
                preferences.putString("com.artjoker.tool.core.sku", "");
                preferences.putLong("com.artjoker.tool.core.purchase_date", 0L);
                icon.setImageResource(R.mipmap.ic_logo);
                tvDate.setVisibility(View.GONE);
                if (postAuthorizationFragment != null) {
                    if (postAuthorizationFragment.adView != null) {
                        postAuthorizationFragment.adView.setVisibility(View.VISIBLE);
                        AdUtils.getInstance().showAd(postAuthorizationFragment.adView);
                    }
                }
            }
        }

    }

    /**
     * Despite its name, it writes the given text, here a formatted expiry date, into the
     * subscription expiry text view.
     */
    public void writeEmail(String countDate) {

        TextView textView = (TextView) this.findViewById(R.id.tv_elit_version);
        textView.setText(countDate);
    }

    /**
     * Opens the system share chooser with the localized share message as plain text.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.etwas_share_message));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Kept so the billing callback in onCreate can update prices in an open dialog;
     * SubscribePlansDialogDone clears it.
     */
    SubscribePlansDialog mPlansDialog;
    private void goToSubscribePlans() {
        Inventory inv = mHelper.getInventory();
        if (inv != null) {
            // Passes the three plan prices, with an empty string for any SKU the inventory lacks;
            // the currency is taken from the monthly SKU only.
            mPlansDialog = SubscribePlansDialog.newInstance(
                    inv.getSkuDetails("unblocker_month_subscription") != null ? inv.getSkuDetails("unblocker_month_subscription").getPrice() : "",
                    inv.getSkuDetails("unblocker_six_month_subscription") != null ? inv.getSkuDetails("unblocker_six_month_subscription").getPrice() : "",
                    inv.getSkuDetails("unblocker_one_year_subscription") != null ? inv.getSkuDetails("unblocker_one_year_subscription").getPrice() : "",
                    inv.getSkuDetails("unblocker_month_subscription") != null ? inv.getSkuDetails("unblocker_month_subscription").getCurrency() : "");
        } else {
            // Without an inventory, the dialog still opens but with empty prices and currency.
            mPlansDialog = SubscribePlansDialog.newInstance("","","", "");
        }
        // Registers this activity so the dialog can report selection, purchase and close through
        // onSelect, onSubscribePurchased and SubscribePlansDialogDone.
        mPlansDialog.setOnPlanSelectedListener(this);
        mPlansDialog.show(getFragmentManager(), "com.belvilio.telegram.dialogs.settings");

    }

    @Override
    public void onSelect(String plan) {

    }

    /**
     * Saves the SKU and raw purchase time, which setEliteMarkFromPreferences reads on the next
     * start to show the mark before billing is ready.
     */
    @Override
    public void onSubscribePurchased(Purchase purchase) {
        preferences.putBoolean("com.artjoker.tool.core.purchased", true);
        preferences.putString("com.artjoker.tool.core.sku", purchase.getSku());
        preferences.putLong("com.artjoker.tool.core.purchase_date", purchase.getPurchaseTime());
    }

    @Override
    public void SubscribePlansDialogDone() {
        mPlansDialog = null;
    }


    private void goToSettings() {
        // The dialog opens with the saved flag bits, 0 when none are saved, and returns the edited
        // flags through onSettingsDone.
        Settings settings = Settings.newInstance(preferences.getLong("com.artjoker.tool.core.flags", 0L));
        settings.setOnSettingsListener(this);
        settings.show(getFragmentManager(), "com.belvilio.telegram.dialogs.settings");
    }

    private void goToMarket() {
        String appPackageName = getPackageName();
        try {
            // Tries the store app's market URI first and falls back to the web page for the same
            // package id when no app handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void writeToSupport() {
        WriteToSupport.newInstance(this).show();
    }

    private void showFAQ() {
        FAQ.newInstance().show(getFragmentManager(), "com.belvilio.telegram.dialogs.faq");
    }

    /**
     * Builds a ServersDBManager from the config assets with this activity as the data callback,
     * then writes the default servers into the database.
     */
    public void updateServersDatabase() {
        AssetManager assets = getResources().getAssets();
        ServersDBManager serversDBManager = new ServersDBManager(this, getLoaderManager(), FileUtils.initConfigs(assets), this);
        serversDBManager.putDefaultServers();
    }

    /**
     * Sorts the given list in place by region, then groups it by country. Each country's list
     * keeps region order; for example, servers with regions 3, 1 and 2 in one country end up in
     * that country's list as 1, 2, 3.
     */
    @NonNull
    private HashMap<String, ArrayList<ServerModel>> makeGroupedMap(ArrayList<ServerModel> serverList) {
        sortByRegion(serverList);
        HashMap<String, ArrayList<ServerModel>> groupMap = new HashMap<>();
        // The first server of a country creates its list; later ones are appended, and putting the
        // same list again is harmless.
        for (int index = 0; index < serverList.size(); index++) {
            String country = serverList.get(index).getCountry();
            ArrayList<ServerModel> list = groupMap.get(country);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(serverList.get(index));
            groupMap.put(country, list);
        }
        return groupMap;
    }

    private void sortByRegion(ArrayList<ServerModel> models) {
        Collections.sort(models, new Comparator<ServerModel>() {
            @Override
            public int compare(ServerModel model, ServerModel other) {
                // Regions are compared as Long values, so the order is numeric.
                return Long.valueOf(model.getRegion()).compareTo(Long.valueOf(other.getRegion()));
            }

            @Override
            public boolean equals(Object o) {
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes or opens the drawer before dispatching, so every menu pick also toggles the
        // drawer.
        Utils.toggleDrawer(drawerHolder);
        NavigationDrawerMenuItem item = (NavigationDrawerMenuItem) parent.getAdapter().getItem(position);
        // The icon resource id selects the action; an icon not listed here does nothing.
        switch (item.icoId) {
            case R.mipmap.ic_exit:
                this.finish();
                break;
            case R.mipmap.ic_faq:
                showFAQ();
                break;
            case R.mipmap.ic_google_play_store:
                goToMarket();
                break;
            case R.mipmap.ic_settings:
                goToSettings();
                break;
            case R.mipmap.ic_share:
                share();
                break;
            case R.mipmap.ic_write_to_support:
                writeToSupport();
                break;
            case R.mipmap.rocket:
                goToSubscribePlans();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_drawer;
    }

    @Override
    protected int getContentViewContainerId() {
        return R.id.container;
    }

    /**
     * Keeps a reference to the restored fragment, since most view updates in this activity read it
     * and skip work when it is null.
     */
    @Override
    protected void restoreFragment(Fragment fragment) {
        postAuthorizationFragment = (PostAuthorizationFragment) fragment;
    }

    /**
     * The same instance is returned to the base class and kept here, so both refer to one
     * fragment.
     */
    @Override
    protected Fragment getInitFragment() {
        postAuthorizationFragment = new PostAuthorizationFragment();
        return postAuthorizationFragment;
    }

    @Override
    public void onChange(Fragment fragment) {

    }

    @Override
    public void onEvent(int event, Bundle bundle) {

    }

    @Override
    public void onMenuClick() {
        Utils.toggleDrawer(drawerHolder);
    }

    @Override
    public void onInfoClick() {
        // Acts only when the current fragment is the post-authorization screen; the banner screen
        // is excluded first.
        if (!(fragmentManager.getCurrent() instanceof BannerContentFragment))
            if (fragmentManager.getCurrent() instanceof PostAuthorizationFragment) {
                postAuthorizationFragment.adFreeAction();

            }
    }

    @Override
    public void onServersFromDB(ArrayList<ServerModel> serverList) {
        Log.e("onServersFromDB", "Launcher");
        Log.e("onServersFromDB", serverList.toString());
        // A null or empty result keeps the previous list rather than clearing it.
        if (serverList != null && serverList.size() != 0) {
            currentServerList = serverList;
        }
    }

    /**
     * Saves the new flags, then starts the reminder if the auto-off bit is clear and it is not
     * running, or stops it if the bit is set and it is running; otherwise nothing changes.
     */
    @Override
    public void onSettingsDone(long flags) {
        preferences.putLong("com.artjoker.tool.core.flags", flags);
        if ((preferences.getLong("com.artjoker.tool.core.flags") & Settings.FLAG_AUTO_OFF_NOTIFICATIONS) == 0) {
            if (!preferences.getBoolean("com.artjoker.tool.core.reminder_started", false))
                scheduleReminder();
        } else if (preferences.getBoolean("com.artjoker.tool.core.reminder_started", false))
            unscheduleReminder();

    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Static, so the value is shared by every Launcher instance and outlives the activity.
     */
    public static int getConnectionState() {
        return connectionState;
    }

    public static void setConnectionState(int connectionState) {
        Launcher.connectionState = connectionState;
    }

    /**
     * Resets the state to 0 and then, only when a fragment exists, returns the screen to the map,
     * shows the red status, refreshes the details and asks the location service for a fresh
     * location.
     */
    private void setDisconnected() {
        connectionState = 0;
        if (postAuthorizationFragment != null) {
            postAuthorizationFragment.pbConnection.setVisibility(View.GONE);
            // Switches to the map only when it is hidden, which avoids redoing the switch.
            if (postAuthorizationFragment.ivMap.getVisibility() != View.VISIBLE)
                postAuthorizationFragment.switchToMap();

            postAuthorizationFragment.setDisconnected();
            setStatusText(R.string.etwas_status_data_is_not_protected);

            // Passes null as the status view, so Logic leaves the status title to the
            // setStatusText call above.
            if (logic != null && postAuthorizationFragment != null)
                logic.disconnectedUpdateViews(this, preferences, postAuthorizationFragment.avatarTitle, postAuthorizationFragment.location, postAuthorizationFragment.ipAdress, null);
            /*
             * send command for location service
             */
            startLocationService();
        }
    }

    /**
     * Called before the tunnel is up, so state 1 here means an attempt is in progress or
     * connected; connect relies on it to choose disconnect next.
     */
    private void setConnected() {
        connectionState = 1;
    }

    /**
     * Refreshes the connection details without a status view; it does nothing until both logic and
     * the fragment exist.
     */
    public void updateViews() {
        if (logic != null && postAuthorizationFragment != null)
            logic.updateViews(this, preferences, postAuthorizationFragment.avatarTitle, postAuthorizationFragment.location, postAuthorizationFragment.ipAdress, null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_VPN_PROFILE:
                if (resultCode == Activity.RESULT_OK) {
                    // Posting with zero delay defers prepareConnection to a later turn of the main
                    // loop, so it runs after the current call, such as launchVPN's direct call to
                    // this method, has returned.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            h.removeCallbacks(this);
                            prepareConnection();
                        }
                    }, 0);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // When the user declines VPN consent, the country list is enabled again and
                    // the shared VPN status is set to not connected before the screen is reset.
                    postAuthorizationFragment.mConnecting = false;
                    postAuthorizationFragment.setEnableCountryList(true);
                    VpnStatus.updateStateString("USER_VPN_PERMISSION_CANCELLED", "",
                            R.string.state_user_vpn_permission_cancelled,
                            VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
                    if (fragmentManager.getCurrent() instanceof PostAuthorizationFragment) {
                        ((PostAuthorizationFragment) fragmentManager.getCurrent()).pbConnection.setVisibility(View.GONE);
                        setDisconnected();
                        setStatusText(R.string.etwas_status_data_is_not_protected);
                    }
                }
        }
        // Every result with this request code goes to the billing helper, whatever the code above
        // did with it.
        if(requestCode == 10001)
            mHelper.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Completes the selected profile and starts OpenVPN. It does nothing without a profile, and it
     * stops with an error toast when the selected country has no servers.
     */
    private void prepareConnection() {
        if (mSelectedProfile != null) {
            // Credentials and port are copied into the profile only when the profile reports that
            // user input is needed, which is any nonzero result.
            int needpw = mSelectedProfile.needUserPWInput(false);
            if (needpw != 0) {
                VpnStatus.updateStateString("USER_VPN_PASSWORD", "", R.string.state_user_vpn_password,
                        VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                mSelectedProfile.mUsername = userName;
                mSelectedProfile.mPassword = password;
                mSelectedProfile.mServerPort = currentPort;
            }
            // Without a selected country the profile's existing connections are kept and it is
            // launched as imported.
            if (postAuthorizationFragment != null && postAuthorizationFragment.getSelectedCountry() != null) {
                List<ServerModel> models = postAuthorizationFragment.getSelectedCountry().getServerModels();
                if (models.size() > 0) {

                    // One connection per server. For example, a country with three servers on port
                    // "443" gives three TCP connections, and on "1194" three UDP connections.
                    mSelectedProfile.mConnections = new Connection[models.size()];
                } else {
                    Toast.makeText(this, R.string.etwas_server_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // Each connection gets the current port; the profile-wide UDP flag is overwritten
                // on every pass, but every pass writes the same value.
                for (int i = 0; i < models.size(); i++) {
                    mSelectedProfile.mConnections[i] = new Connection();
                    mSelectedProfile.mConnections[i].mServerPort = currentPort;
                    if (currentPort.equals(TCP_PORT)) {
                        mSelectedProfile.mUseUdp = false;
                        mSelectedProfile.mConnections[i].mUseUdp = false;
                    } else {
                        mSelectedProfile.mUseUdp = true;
                        mSelectedProfile.mConnections[i].mUseUdp = true;
                    }

                    // Servers without a DNS name keep the default server name of a new Connection.
                    String dns = models.get(i).getDns();
                    if (dns != null) {
                        mSelectedProfile.mConnections[i].mServerName = dns;
                    }
                }
            }
            // Launching runs on a separate thread so the main thread is not blocked while OpenVPN
            // starts.
            startOpenVpnThread openVpnThread = new startOpenVpnThread();
            openVpnThread.start();
            postAuthorizationFragment.mConnecting = false;
        }
    }

    public void onSingleCountryClick(List<ServerModel> models) {
        if (models != null && !models.isEmpty()) {
            // Saves the first server of the picked country; for example, country "Germany" and
            // city "Berlin" store serverName "Germany,Berlin" and COUNTRY "Germany,".
            Preferences pref = new Preferences(this, Launcher.class.getSimpleName());
            pref.putString("dns", models.get(0).getDns());
            pref.putString("ip", models.get(0).getIp());
            pref.putBoolean("AUTHORIZED_PRIORITY_FIRST_LAUNCH", false);
            pref.putString("serverName", models.get(0).getCountry() + "," + models.get(0).getCity());
            pref.putString("CITY", models.get(0).getCity());
            pref.putString("COUNTRY", models.get(0).getCountry() + ",");
            // startConnection reads this DNS, so a country must be picked here before connecting
            // can start.
            setCurrentServerDNS(models.get(0).getDns());
            if (fragmentManager.getCurrent() instanceof PostAuthorizationFragment) {
                logic.setServerName(((PostAuthorizationFragment) fragmentManager.getCurrent()).serverName, models.get(0).getCountry() + ", " + models.get(0).getCity());
            }
        }
    }

    @Override
    protected void initDependencies() {
        SystemHelper.getInstance().setContext(this.getApplicationContext());
    }

    public OpenVPNService getmService() {
        return ((BasicApplication) getApplication()).getmService();
    }

    /**
     * Needs a non-empty DNS from onSingleCountryClick. It then starts the response alarm, marks
     * the state as connected, launches the VPN and shows the connecting UI, returning true; with
     * no DNS it shows a dialog and returns false.
     */
    private boolean startConnection() {
        boolean error = false;
        String dns = getCurrentServerDNS();
        if (dns != null && !dns.isEmpty()) {
            Utils.startAlarm(this, SERVER_RESPONSE_DELAY);
            // The state is set before the tunnel exists, so a second connect call during the
            // attempt goes to disconnect.
            setConnected();
            launchVPN();

            if (postAuthorizationFragment != null) {
                postAuthorizationFragment.pbConnection.setVisibility(View.VISIBLE);
                postAuthorizationFragment.setEnableCountryList(false);
                setStatusText(R.string.etwas_status_connection);
            }
            error = true;
        } else {
            InfoDialog infoDialog = new InfoDialog(this);
            infoDialog.setText(getResources().getString(R.string.server_not_chose_title));
            infoDialog.show();
        }
        return error;
    }

    public void disconnect() {
        // Acts only while the OpenVPN service is available; with no service, nothing here runs,
        // including the state reset.
        if (getmService() != null) {
            if (getmService().getManagement() != null) {
                getmService().getManagement().stopVPN();
                // Dropping the profile makes the next launchVPN import the default config again.
                this.mSelectedProfile = null;
                setDisconnected();
                // Showing the disconnect ad is deferred to a later turn of the main loop, after
                // the screen has switched to disconnected.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        h.removeCallbacks(this);
                        AdUtils.getInstance().showBlock(AdUtils.AbBlockPosition.DISCONNECT_BLOCK, null);
                    }
                }, 0);
            } else {
                setDisconnected();
            }
            // The service is fetched again because the calls above may have changed what the
            // application returns.
            if (getmService() != null)
                getmService().endVpnService();
        }
    }

    private void connectedToVPN() {

        // Updates the screen to connected only when a fragment exists and the OpenVPN service is
        // running; then it shows the green status, the country view and the full connection
        // details.
        if (postAuthorizationFragment != null && Utils.isServiceRunning(OpenVPNService.class.getName(), this)) {
            if (Utils.isServiceRunning(OpenVPNService.class.getName(), this))
                setStatusText(R.string.etwas_status_data_is_protected);
            Log.d("VPN_STATUS_DETAILS", "from connectedToVPN");
            postAuthorizationFragment.switchToCountry();
            postAuthorizationFragment.pbConnection.setVisibility(View.GONE);
            postAuthorizationFragment.setConnected();
            logic.updateViews(this, preferences, postAuthorizationFragment.avatarTitle, postAuthorizationFragment.location, postAuthorizationFragment.ipAdress, postAuthorizationFragment.statusTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so statuses broadcast while the activity is
        // paused are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBtn);
    }

    @Override
    protected void onDestroy() {
        // Ends the connect countdown, which a status missed while paused would leave running.
        if (mHandler != null && mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();

        filter.addAction(ENABLE_BTN);
        filter.addAction(VPN_STATUS);
        // Listens for both button and VPN status actions through the local broadcast manager, so
        // only broadcasts sent inside this app arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBtn, new IntentFilter(filter));

        ((BasicApplication) getApplication()).initServices();
    }

    public void startLocationService() {
        // With the fragment's result receiver, the service gets the update-location command and a
        // way to report back; without it, the service is started plainly.
        if (postAuthorizationFragment != null && postAuthorizationFragment.getReceiver() != null)
            startService(new Intent(this, LocationService.class).putExtra(Constants.INTENT_TAG, Constants.UPDATE_MY_LOCATION).putExtra(Constants.RECEIVER_TAG, postAuthorizationFragment.getReceiver()));
        else
            startService(new Intent(this, LocationService.class));
    }

    /**
     * Handles two local actions. VPN_STATUS reads the "status" and "detailstatus" extras to drive
     * the countdown and the connected or error screens. ENABLE_BTN resets the screen to
     * disconnected unless its "action" extra is 1.
     */
    private BroadcastReceiver updateBtn = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //update buttons
            if (intent.getAction().equals(VPN_STATUS)) {
                // Status strings are the names of VPN connection levels, such as LEVEL_CONNECTED.
                String status = intent.getStringExtra("status");
                String detailstatus = intent.getStringExtra("detailstatus");
                Log.d("VPN_STATUS_DETAILS", "1# STATUS = " + status + " DETAILS = " + detailstatus);
                if (status != null) {
                    Log.d("VPN_STATUS_DETAILS", "2# STATUS = " + status + " DETAILS = " + detailstatus);

                    switch (status) {
                        case "LEVEL_CONNECTED":
                            // A successful connection stops any running countdown and clears its
                            // state before the screen switches.
                            if (mHandler != null && mRunnable != null) {
                                mHandler.removeCallbacks(mRunnable);
                                mHandler = null;
                                mRunnable = null;
                                mTryConnectTime = 0;
                            }

                            Launcher.this.connectedToVPN();
                            if (postAuthorizationFragment != null)
                                postAuthorizationFragment.setTimeout("");
                            break;
                        case "LEVEL_CONNECTING_NO_SERVER_REPLY_YET":
                        case "LEVEL_CONNECTING_SERVER_REPLIED":
                            // Only a WAIT detail starts the countdown, and only if none is
                            // running, so repeated WAIT statuses do not stack timers.
                            if ("WAIT".equals(detailstatus)) {

                                if (mHandler == null && mRunnable == null) {

                                    // The countdown starts again from 10 for each new attempt.
                                    time = SERVER_CONNECTION_TIMEOUT;
                                    mTryConnectTime = Calendar.getInstance().getTimeInMillis();
                                    mHandler = new Handler();
                                    // counts down the connection timeout once per second
                                    mRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The runnable re-posts itself, so removing the
                                            // pending copy first keeps one tick queued at a time.
                                            mHandler.removeCallbacks(this);
                                            if (postAuthorizationFragment != null) {
                                                postAuthorizationFragment.setTimeout(time);
                                            }
                                            // Shows the value first and then decrements: the
                                            // screen reads 10, 9 and so on, one per second.
                                            time--;
                                            // Floors at 0, so after reaching 0 the screen keeps
                                            // showing 0 each second until a connected or
                                            // not-connected status stops the runnable.
                                            if (time < 0) time = 0;
                                            mHandler.postDelayed(this, 1000);
                                        }
                                    };
                                    mHandler.postDelayed(mRunnable, 1000);
                                }


                            } else if ("RECONNECTING".equals(detailstatus)) {
                                // On reconnect the count is reset to 10 and the text cleared,
                                // while any running runnable keeps ticking from the new value.
                                time = SERVER_CONNECTION_TIMEOUT;
                                if (postAuthorizationFragment != null)
                                    postAuthorizationFragment.setTimeout("");
                                Toast.makeText(Launcher.this, R.string.etwas_connection_retry, Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "LEVEL_WAITING_FOR_USER_INPUT":
                            break;
                        case "LEVEL_NOTCONNECTED":
                            // A not-connected status shows an error, stops the countdown and lets
                            // the user pick a country again; it does not itself call
                            // setDisconnected.
                            Toast.makeText(Launcher.this, R.string.etwas_connection_error, Toast.LENGTH_LONG).show();
                            if (mHandler != null && mRunnable != null) {
                                mHandler.removeCallbacks(mRunnable);
                                mHandler = null;
                                mRunnable = null;
                                mTryConnectTime = 0;
                            }
                            if (postAuthorizationFragment != null) {
                                postAuthorizationFragment.setTimeout("");
                                postAuthorizationFragment.setEnableCountryList(true);
                            }
                            break;

                    }


                }
            }

            if (intent.getAction().equals(ENABLE_BTN)) {
                // A missing "action" extra reads as 0.
                int action = intent.getIntExtra("action", 0);
                switch (action) {
                    case 1:
                        break;
                    // Every value other than 1 resets the screen and sets the state to 0.
                    default:
                        Log.d("VPN_STATUS_DETAILS", "##DISCONNECT##");
                        setDisconnected();
                        break;
                }

            }
        }
    };

    /**
     * Seconds left on the connect countdown; the countdown runnable decrements it and the WAIT and
     * RECONNECTING branches reset it.
     */
    private int time = SERVER_CONNECTION_TIMEOUT;

    /**
     * Makes sure a profile exists and passes its check, then either asks the user for VPN consent
     * or, if consent is already granted, goes straight to the RESULT_OK path of onActivityResult.
     */
    private void launchVPN() {

        // Falls back to the bundled default config when no profile is set, for example after
        // disconnect.
        if (mSelectedProfile == null) {
            mSelectedProfile = FileUtils.importFile(this, GT_UK001_UDP_OVPN, mResult, mPathsegments, mEmbeddedPwFile, mCrlFileName, mAliasName, mSelectedProfile);
        }

        // When the check returns any string id other than no_error_found, nothing is launched.
        int vpnok = mSelectedProfile.checkProfile(this);
        if (vpnok == R.string.no_error_found) {
            Intent intent = null;

            // prepare returns null when this app already holds VPN consent, and an intent for the
            // consent screen when it does not.
            if (VpnService.prepare(this) != null) {
                intent = VpnService.prepare(this);
            }
            // Only when consent is still to be given: then the system's VPN confirm dialog asks.
            if (intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // use the system's VPN confirm dialog component
                intent = new Intent();
                ComponentName comp = ComponentName.unflattenFromString(
                        Resources
                                .getSystem()
                                .getString(
                                        Resources
                                                .getSystem()
                                                .getIdentifier(
                                                        "config_customVpnConfirmDialogComponent",
                                                        "string", "android")));
                intent.setClassName(comp.getPackageName(), comp.getClassName());
            }
            // Passes the previous mCmfixed value in and stores the returned one for the next
            // launch.
            mCmfixed = Utils.doCommands(mCmfixed, this);
            // A consent intent is started for a result that comes back to onActivityResult under
            // START_VPN_PROFILE. If no activity can show it, an error is logged to the VPN status.
            if (intent != null) {
                VpnStatus.updateStateString("USER_VPN_PERMISSION", "",
                        R.string.state_user_vpn_permission,
                        VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
                try {
                    startActivityForResult(intent, START_VPN_PROFILE);
                } catch (ActivityNotFoundException ane) {
                    VpnStatus.logError(R.string.no_vpn_support_image);
                }
            } else {
                // Consent is already granted here, so the RESULT_OK path runs directly without a
                // dialog.
                onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
            }
        }
    }

    /**
     * Background thread that hands the profile to VPNLaunchHelper with the activity's base
     * context.
     */
    private class startOpenVpnThread extends Thread {
        @Override
        public void run() {
            // Checked again because disconnect can set the profile to null between starting the
            // thread and its run.
            if (mSelectedProfile != null)
                VPNLaunchHelper.startOpenVpn(mSelectedProfile, getBaseContext());
        }
    }

    // Logs

    void logDebug(String msg) {
        // mDebugLog starts true and is not changed in this class, so messages go to the log under
        // the IabHelper tag.
        if (mDebugLog)
            Log.d(mDebugTag, msg);
    }
}
