/*
 * Robolectric tests that start the app through AppHost and drive the launcher's drawer menu, the
 * reminder notification loop, the subscription mark, the two-hour ad-free offer, the ads shown
 * before a connect, and the contact buttons. setUp clears the ad singletons and the engine's last
 * state, then builds a new host for each test. Tests seed the shared "Launcher" preferences, call
 * startApp, and tap views. They then wait on the paused main looper with settle, frames or
 * host.runUntil, and check preferences, started intents, dialogs, toasts and notifications.
 * tearDown stops any reminder loop thread still alive before stopping the host, so no loop runs
 * into the next test.
 */
package com.belvilio.telegram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLibCore;
import com.belvilio.telegram.dialogs.FAQ;
import com.belvilio.telegram.dialogs.InfoDialog;
import com.belvilio.telegram.dialogs.Settings;
import com.belvilio.telegram.dialogs.SubscribePlansDialog;
import com.belvilio.telegram.services.NotificationService;
import com.belvilio.telegram.utils.ad.AdService;
import com.belvilio.telegram.utils.ad.AdUtils;
import com.google.android.gms.ads.AdView;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import ua.artjoker.in_app_billing.PaidBilling;

/** The drawer menu, the reminder, the elite mark, the ad-free offer, the ads, and the contact buttons. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndAdsTest {
    /**
     * Preference key for a bit set of Settings.FLAG_ values. The settings test expects
     * FLAG_MOBILE_NETWORKS | FLAG_START_ON_BOOT after one switch is turned on.
     */
    private static final String FLAGS = "com.artjoker.tool.core.flags";
    /**
     * Boolean the reminder writes as true while its loop runs and as false once the stop command
     * ends it.
     */
    private static final String STARTED = "com.artjoker.tool.core.reminder_started";
    /**
     * Time in ms of the last posted reminder. It is checked to lie between the test's start time
     * and now.
     */
    private static final String LAST = "com.artjoker.tool.core.last_protection_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. Subscription dates are built from it, for example
     * bought + 30 * DAY.
     */
    private static final long DAY = 86400000L;
    /**
     * Rebuilt in setUp for every test. It holds the application, the server and the services that
     * the start asked for.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new process: the app's ad singletons and the engine's last state start empty.
        Field ads = AdUtils.class.getDeclaredField("mInstance");
        ads.setAccessible(true);
        ads.set(null, null);
        // The HTML ad's data and web view live on the AdService singleton. They are cleared so
        // tests that expect mData to stay null, or to become non-null, start from nothing.
        AdService.getInstance().mData = null;
        AdService.getInstance().mWebView = null;
        // VpnStatus.lastState is static. Without the reset, the launcher could start from the
        // state an earlier test's connection left behind.
        VpnStatus.lastState = null;
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // Must run before host.stop: the stop command is a broadcast sent through host.app.
        stopReminderLoop();
        host.stop();
    }

    private SharedPreferences prefs() {
        // The app and these tests read the same private "Launcher" file. Values written before
        // startApp therefore become the app's starting state.
        return host.app.getSharedPreferences("Launcher", Context.MODE_PRIVATE);
    }

    private static void settle() {
        // Moves the paused main looper's clock on by 2 s and runs every task due by then, such as
        // delayed interstitial callbacks and the purchase spinner's close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Draws the window frame by frame for 0.8 s, as the display would: the drawer slides only so. */
    private static void frames(Activity activity) {
        // Only the draw calls matter, not the pixels, so a 1×1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 16 passes × 50 ms = 800 ms, the 0.8 s the drawer needs to open or close fully.
        for (int i = 0; i < 16; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns. Successive calls therefore see
        // activities in the order they were started, and a second call cannot see the same one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Dialog shown(Activity activity, String tag) {
        // If no fragment has this tag, the cast or getDialog fails, and so does the test.
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Opens the drawer with the header's menu button and taps one of its items, which closes it. */
    private static void tapMenu(Launcher launcher, int item) {
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_holder);
        launcher.findViewById(R.id.btn_menu).performClick();
        frames(launcher);
        // Checked before tapping, so a tap that lands on a closed drawer cannot pass unnoticed.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ListView menu = launcher.findViewById(R.id.lv_country);
        // The row view is built fresh from the adapter; the position and id passed are both the
        // item index.
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        frames(launcher);
        // isDrawerVisible is false only once the drawer has fully slid away, not while it is still
        // closing.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerMenuItemsDoTheirWork() {
        // Only the mobile-networks bit is set. The AutoOn switch later shows checked because
        // FLAG_AUTO_OFF_NOTIFICATIONS is clear: the switch reads that bit inverted, as the
        // reminder test confirms.
        prefs().edit().putLong(FLAGS, Settings.FLAG_MOBILE_NETWORKS).commit();
        Launcher launcher = host.startApp();

        // Item 0 shares: a plain-text ACTION_SEND carrying the app's share message.
        tapMenu(launcher, 0);
        Intent share = started(launcher);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(launcher.getString(R.string.etwas_share_message), share.getStringExtra(Intent.EXTRA_TEXT));

        // Item 1 opens Settings. Its switches mirror FLAGS, and Back writes them back.
        tapMenu(launcher, 1);
        Dialog settings = shown(launcher, Settings.TAG);
        assertTrue(((CompoundButton) settings.findViewById(R.id.swcMobileNetworks)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.swcAutoOn)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.swcStartOnBoot)).isChecked());
        ((CompoundButton) settings.findViewById(R.id.swcStartOnBoot)).setChecked(true);
        settings.findViewById(R.id.btnBack).performClick();
        settle();
        // The starting value FLAG_MOBILE_NETWORKS gains FLAG_START_ON_BOOT from the switch. AutoOn
        // stayed on, so the auto-off bit stays clear.
        assertEquals(Settings.FLAG_MOBILE_NETWORKS | Settings.FLAG_START_ON_BOOT, prefs().getLong(FLAGS, 0));

        tapMenu(launcher, 2);
        // Item 2 rates the app through the store's market URI for this package.
        assertEquals("market://details?id=com.belvilio.telegram", started(launcher).getDataString());

        tapMenu(launcher, 3);
        Dialog support = ShadowDialog.getLatestDialog();
        EditText message = support.findViewById(R.id.edtMessage);
        View send = support.findViewById(R.id.btnAscDisconnect);
        // Send stays disabled until Done is pressed with text in the field. Done on an empty field
        // changes nothing.
        assertFalse(send.isEnabled());
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(send.isEnabled());
        message.setText("The app does not connect");
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(send.isEnabled());
        send.performClick();
        // The started intent is a chooser; the mail intent itself travels in its EXTRA_INTENT.
        Intent mail = started(launcher).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("The app does not connect", mail.getStringExtra(Intent.EXTRA_TEXT));

        tapMenu(launcher, 4);
        // The plans dialog is added under the same tag that Settings uses, so shown() looks it up
        // by Settings.TAG.
        assertTrue(launcher.getFragmentManager().findFragmentByTag(Settings.TAG) instanceof SubscribePlansDialog);
        Dialog plans = shown(launcher, Settings.TAG);
        assertEquals("5 $", text(plans, R.id.tv_price_1));
        assertEquals("25 $", text(plans, R.id.tv_price_6));
        assertEquals("50 $", text(plans, R.id.tv_price_12));
        plans.findViewById(R.id.lay_btn_1_month).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // Choosing a plan shows a ProgressDialog. It closes within the 2 s of settle, and the
        // elite mark stays GONE, so no subscription is recorded.
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        settle();
        assertFalse(spinner.isShowing());
        assertEquals(View.GONE, launcher.findViewById(R.id.tv_elit_version).getVisibility());
        plans.findViewById(R.id.btnBack).performClick();
        settle();

        // Item 5 opens the FAQ, with one row per entry in R.array.questions.
        tapMenu(launcher, 5);
        Dialog faq = shown(launcher, FAQ.TAG);
        String[] questions = launcher.getResources().getStringArray(R.array.questions);
        ListView list = faq.findViewById(R.id.lvQuestions);
        assertEquals(questions.length, list.getAdapter().getCount());
        // Tapping row 1 hides the list and shows the question and answer pair at index 1 of both
        // arrays. The back button turns this around.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View pair = faq.findViewById(R.id.layPair);
        assertEquals(View.VISIBLE, pair.getVisibility());
        assertEquals(questions[1], ((TextView) pair.findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals(launcher.getResources().getStringArray(R.array.answers)[1], text(faq, R.id.tvAnswer));
        faq.findViewById(R.id.imgbtnBack).performClick();
        assertEquals(View.INVISIBLE, pair.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The privacy policy opens as a separate dialog tagged "PolicyDlg", which must be
        // dismissed before the FAQ.
        faq.findViewById(R.id.tv_privacy_policy).performClick();
        settle();
        shown(launcher, "PolicyDlg").dismiss();
        faq.dismiss();
        settle();

        tapMenu(launcher, 6);
        // Item 6 finishes the launcher.
        assertTrue(launcher.isFinishing());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The reminder loop runs on a thread the test cannot reach directly. It is found by scanning
     * every live thread's stack for a frame whose class name starts with NotificationService,
     * which also matches its inner classes.
     */
    private static boolean reminderLoopRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(NotificationService.class.getName()))
                    return true;
        return false;
    }

    private void stopReminderLoop() {
        if (reminderLoopRunning()) {
            // The stop command goes to the loop as a broadcast on
            // NotificationService.INCOMING_BROADCAST_ACTION. The test then waits up to 5 s for the
            // thread to leave the service's code.
            host.app.sendBroadcast(new Intent(NotificationService.INCOMING_BROADCAST_ACTION)
                    .putExtra(NotificationService.KEY_COMMAND, NotificationService.CMD_STOP));
            host.runUntil(() -> !reminderLoopRunning(), 5000);
        }
    }

    @Test
    public void reminderPostsNotProtectedAndStopsWhenNotificationsAreTurnedOff() {
        // Lower bound for the reminder time stored under LAST.
        long before = System.currentTimeMillis();
        Launcher launcher = host.startApp();
        host.runServices();
        // With default flags, the start asks for exactly one such service: the reminder's start
        // intent.
        assertEquals(1, host.otherServices.size());
        // Robolectric records started services without running them. The recorded intent is
        // therefore built into a controller, and onStartCommand is called by hand.
        ServiceController<NotificationService> reminder = Robolectric.buildService(NotificationService.class,
                host.otherServices.get(0)).create().startCommand(0, 1);
        // All three effects must show up: one notification, STARTED written true, and a nonzero
        // LAST.
        host.runUntil(() -> notifications().size() == 1 && prefs().getBoolean(STARTED, false)
                && prefs().getLong(LAST, 0) != 0, 5000);
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals(launcher.getString(R.string.etwas_notify_title), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(launcher.getString(R.string.etwas_notify_message), posted.extras.getString(Notification.EXTRA_TEXT));
        long shownAt = prefs().getLong(LAST, 0);
        assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis());

        tapMenu(launcher, 1);
        Dialog settings = shown(launcher, Settings.TAG);
        ((CompoundButton) settings.findViewById(R.id.swcAutoOn)).setChecked(false);
        settings.findViewById(R.id.btnBack).performClick();
        // The loop sleeps 10 s of the app's clock at a time; Robolectric's SystemClock.sleep only moves
        // that clock on, so the loop spins until the stop command ends it.
        host.runUntil(() -> shadowOf(reminder.get()).isStoppedBySelf(), 5000);
        // Destroyed only after the service has stopped itself, so its own shutdown runs first.
        reminder.destroy();
        host.runUntil(() -> !reminderLoopRunning(), 5000);
        // The default here is true, so false proves the key was written as false.
        assertFalse(prefs().getBoolean(STARTED, true));
        // Only the auto-off bit remains, since FLAGS was empty at the start.
        assertEquals(Settings.FLAG_AUTO_OFF_NOTIFICATIONS, prefs().getLong(FLAGS, 0));
        // LAST is unchanged and there is still one notification: nothing was posted after the
        // stop.
        assertEquals(shownAt, prefs().getLong(LAST, 0));
        assertEquals(1, notifications().size());
    }

    @Test
    public void noReminderWhenNotificationsAreOffAndNoneWithinSixHoursOfTheLast() {
        // With auto-off set, startApp asks for no reminder service at all.
        prefs().edit().putLong(FLAGS, Settings.FLAG_AUTO_OFF_NOTIFICATIONS).commit();
        host.startApp();
        host.runServices();
        assertTrue(host.otherServices.isEmpty());

        // One hour ago is 3,600,000 ms back, inside the six-hour gap, so even a running loop must
        // not post.
        long hourAgo = System.currentTimeMillis() - 3600000L;
        prefs().edit().putLong(LAST, hourAgo).commit();
        // Started by hand with an explicit CMD_START, so the loop itself, and not the app's start,
        // decides whether to post.
        ServiceController<NotificationService> reminder = Robolectric.buildService(NotificationService.class,
                new Intent(host.app, NotificationService.class).putExtra(NotificationService.KEY_COMMAND,
                        NotificationService.CMD_START)).create();
        // App clock taken before the start. The loop's sleeps move it on, so more than 20,000 ms
        // later means the loop has run its check.
        long clock = SystemClock.elapsedRealtime();
        reminder.startCommand(0, 1);
        // Once the app's clock has moved on, the loop has made its check and gone to sleep.
        host.runUntil(() -> SystemClock.elapsedRealtime() > clock + 20000, 5000);
        assertEquals(0, notifications().size());
        // LAST still holds the seeded hour-ago time, so the loop neither posted nor moved it.
        assertEquals(hourAgo, prefs().getLong(LAST, 0));
        stopReminderLoop();
        // The stop broadcast ends the loop, and the service stops itself.
        assertTrue(shadowOf(reminder.get()).isStoppedBySelf());
        reminder.destroy();
    }

    private static int drawableOf(Launcher launcher, int id) {
        // getCreatedFromResId gives the resource the drawable was made from, so it can be compared
        // with R.mipmap ids.
        return shadowOf(((ImageView) launcher.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps Connect with no server chosen; once the connect ad block is over, the connect goes on. */
    private static void tapConnect(Launcher launcher) {
        launcher.findViewById(R.id.btn_conn_to).performClick();
    }

    private static boolean connectWentOn(Launcher launcher) {
        // With no server chosen, the step after the connect ad block is an InfoDialog with the
        // server_not_chose_title text. Seeing it means the ad block has called back.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof InfoDialog && latest.isShowing()
                && launcher.getString(R.string.server_not_chose_title).equals(text(latest, R.id.tv_text));
    }

    @Test
    public void subscriberSeesExpiryDateAndDiamondAndNoAds() {
        // Bought one day ago, so a 30-day month is still running.
        long bought = System.currentTimeMillis() - DAY;
        PaidBilling.subscribe("unblocker_month_subscription", bought);
        Launcher launcher = host.startApp();
        TextView elite = launcher.findViewById(R.id.tv_elit_version);
        host.runUntil(() -> elite.getVisibility() == View.VISIBLE, 2000);
        // The expiry date is bought + 30 × DAY, formatted with the default date format.
        assertEquals(launcher.getString(R.string.etwas_nav_menu_expire_date,
                DateFormat.getDateInstance().format(new Date(bought + 30 * DAY))), elite.getText().toString());
        // The diamond icon replaces R.mipmap.ic_logo for a subscriber.
        assertEquals(R.mipmap.diamand, drawableOf(launcher, R.id.iv_icon));
        assertTrue(prefs().getBoolean("com.artjoker.tool.core.purchased", false));

        tapConnect(launcher);
        // The connect goes on at once with no settle. The interstitial stays loaded, so it was not
        // shown: in the banner test, a shown interstitial reads not loaded.
        assertTrue(connectWentOn(launcher));
        assertTrue(AdUtils.getInstance().mConnectAdMobInterstitial.isLoaded());
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.adview_banner).getVisibility());
    }

    @Test
    public void expiredSubscriptionCountsAsNone() {
        // Bought 31 days ago, one day past a 30-day period.
        PaidBilling.subscribe("unblocker_month_subscription", System.currentTimeMillis() - 31 * DAY);
        Launcher launcher = host.startApp();
        settle();
        assertEquals(View.GONE, launcher.findViewById(R.id.tv_elit_version).getVisibility());
        assertEquals(R.mipmap.ic_logo, drawableOf(launcher, R.id.iv_icon));
        assertFalse(prefs().getBoolean("com.artjoker.tool.core.purchased", true));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.adview_banner).getVisibility());
    }

    @Test
    public void adFreeOfferGivesTwoHoursWithoutInterstitials() {
        Launcher launcher = host.startApp();
        // No frame may run while AdFreeDialog shows: its layout listener sets the window's layout
        // on every pass, which under Robolectric lays the window out again without end.
        launcher.findViewById(R.id.btn_info).performClick();
        // Runs the fragment transaction at once without idling the looper, so no layout frame runs
        // while the dialog shows.
        launcher.getFragmentManager().executePendingTransactions();
        shown(launcher, "AdFreeDialog").findViewById(R.id.btnAdFreeOk).performClick();
        launcher.getFragmentManager().executePendingTransactions();
        // The reward is confirmed by a toast. The test waits up to 3 s for it instead of calling
        // settle.
        host.runUntil(() -> launcher.getString(R.string.reward_ad_free_congratulation).equals(ShadowToast.getTextOfLatestToast()), 3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean("com.unblocker.vpn.2hour_ad_free", false));

        // Within the two hours the connect goes on at once, with the interstitial left loaded.
        tapConnect(launcher);
        assertTrue(connectWentOn(launcher));
        assertTrue(AdUtils.getInstance().mConnectAdMobInterstitial.isLoaded());
        // While the offer is in use, tapping the info button adds no AdFreeDialog.
        launcher.findViewById(R.id.btn_info).performClick();
        settle();
        assertNull(launcher.getFragmentManager().findFragmentByTag("AdFreeDialog"));
    }

    @Test
    public void afterTwoHoursInterstitialsComeBackWhileTheOfferStaysHiddenForTheDay() {
        prefs().edit().putBoolean("com.unblocker.vpn.2hour_ad_free", true)
                .putLong("com.unblocker.vpn.2hour_ad_free_time", System.currentTimeMillis() - 2 * 3600000L - 60000L).commit();
        Launcher launcher = host.startApp();
        // The info button stays GONE at start even though the offer has run out.
        assertEquals(View.GONE, launcher.findViewById(R.id.btn_info).getVisibility());
        settle();
        tapConnect(launcher);
        // This time the interstitial is shown (no longer loaded), and the connect waits until
        // settle lets it close.
        assertFalse(AdUtils.getInstance().mConnectAdMobInterstitial.isLoaded());
        assertFalse(connectWentOn(launcher));
        settle();
        assertTrue(connectWentOn(launcher));
        // The expired offer's flag is written back to false.
        assertFalse(prefs().getBoolean("com.unblocker.vpn.2hour_ad_free", true));
    }

    @Test
    public void bannerShowsAndConnectGoesOnOnceItsInterstitialCloses() {
        Launcher launcher = host.startApp();
        AdView banner = launcher.findViewById(R.id.adview_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(banner.isLoading());
        tapConnect(launcher);
        assertFalse(AdUtils.getInstance().mConnectAdMobInterstitial.isLoaded());
        assertFalse(connectWentOn(launcher));
        // USER_CONNECT_TIME is written only once the connect goes on, so it is absent while the
        // interstitial is open.
        assertFalse(prefs().contains("USER_CONNECT_TIME"));
        settle();
        assertTrue(connectWentOn(launcher));
        assertTrue(prefs().contains("USER_CONNECT_TIME"));
    }

    @Test
    public void laterStartShowsTheApisHtmlAdAndClosingItLetsTheConnectGoOn() {
        // The first start looks up and stores LOCATION_JSON. The second start is the later start
        // that fetches the HTML ad data.
        host.startApp();
        host.runUntil(() -> prefs().contains("LOCATION_JSON"), 5000);
        Launcher launcher = host.startApp();
        host.runUntil(() -> AdService.getInstance().mData != null, 3000);
        tapConnect(launcher);
        // The connect ad block starts AdActivity instead of an interstitial. startNext builds that
        // activity.
        AdActivity ad = host.startNext(launcher, AdActivity.class);
        // The WebView is the ad container's first child. Its last loadData call holds the ad's
        // HTML.
        WebView page = (WebView) ((ViewGroup) ad.findViewById(R.id.ad_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadData().data.contains("Stay private"));
        assertFalse(connectWentOn(launcher));
        // Closing the ad finishes AdActivity, and the connect goes on at once, with no settle.
        ad.findViewById(R.id.btn_close_ad).performClick();
        assertTrue(ad.isFinishing());
        assertTrue(connectWentOn(launcher));
    }

    @Test
    public void noHtmlAdWhereTheStoredLocationIsTheExcludedCountry() {
        // Seeded location whose country is the excluded one. The lookup that follows stores the
        // server's answer instead.
        prefs().edit().putString("LOCATION_JSON",
                "{\"status\":\"success\",\"country\":\"Ukraine\",\"city\":\"Kyiv\",\"query\":\"127.0.0.1\"}").commit();
        Launcher launcher = host.startApp();
        // The location lookup follows the ad data request that a start outside Ukraine would make.
        host.runUntil(() -> prefs().getString("LOCATION_JSON", "").contains("Germany"), 5000);
        settle();
        // No ad data was fetched, so the connect starts no AdActivity and goes on.
        assertNull(AdService.getInstance().mData);
        tapConnect(launcher);
        settle();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(connectWentOn(launcher));
    }

    @Test
    public void interstitialsFollowTheirCountersAndFrequencies() {
        // Frequency 2 for disconnects: the first call goes without an interstitial and the second
        // shows one, as the second loop below checks.
        prefs().edit().putInt("AD_DISCONNECT_BLOCK_FREQUENCY", 2).commit();
        host.startApp();
        AdUtils ads = AdUtils.getInstance();
        boolean[] done = new boolean[1];
        for (int call = 1; call <= 3; call++) {
            done[0] = false;
            ads.showBlock(AdUtils.AbBlockPosition.CONNECT_BLOCK, () -> done[0] = true);
            // Every third connect goes without an interstitial.
            assertEquals(call == 3, ads.mConnectAdMobInterstitial.isLoaded());
            assertEquals(call == 3, done[0]);
            settle();
            assertTrue(done[0]);
        }
        for (int call = 1; call <= 2; call++) {
            done[0] = false;
            ads.showBlock(AdUtils.AbBlockPosition.DISCONNECT_BLOCK, () -> done[0] = true);
            // With frequency 2, call 1 skips and finishes at once, while call 2 shows the
            // interstitial.
            assertEquals(call == 1, ads.mDisconnectAdMobInterstitial.isLoaded());
            assertEquals(call == 1, done[0]);
            settle();
            assertTrue(done[0]);
        }
        // No provider has a share, and then no connect is skipped by a zero interval: each goes on at once.
        prefs().edit().putInt("AD_CONNECT_BLOCK_FREQUENCY_PROVIDER1", 0).putInt("AD_DISCONNECT_BLOCK_FREQUENCY", 1)
                .putInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER1", 0).putInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER2", 0)
                .putInt("AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER3", 0).commit();
        for (AdUtils.AbBlockPosition position : new AdUtils.AbBlockPosition[]{AdUtils.AbBlockPosition.CONNECT_BLOCK,
                AdUtils.AbBlockPosition.DISCONNECT_BLOCK}) {
            done[0] = false;
            ads.showBlock(position, () -> done[0] = true);
            assertTrue(done[0]);
        }
        // A zero percent frequency also lets the connect go on at once.
        prefs().edit().putInt("AD_CONNECT_BLOCK_PERCENT_FREQUENCY", 0).commit();
        done[0] = false;
        ads.showBlock(AdUtils.AbBlockPosition.CONNECT_BLOCK, () -> done[0] = true);
        assertTrue(done[0]);
    }

    @Test
    public void corpEmailOpensAChooserAndMyAccountSendsItsClickAndEndsTheFirstLaunch() {
        List<String> events = new ArrayList<>();
        AppsFlyerLibCore sdk = AppsFlyerLibCore.instance;
        // The static SDK instance is swapped for one that records each event as "name values". The
        // finally block restores it for later tests.
        AppsFlyerLibCore.instance = new AppsFlyerLibCore() {
            @Override
            public void trackEvent(Context context, String name, Map<String, Object> values) {
                events.add(name + " " + values);
            }
        };
        try {
            Launcher launcher = host.startApp();
            launcher.findViewById(R.id.corp_email).performClick();
            Intent chooser = started(launcher);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertEquals(launcher.getString(R.string.corp_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

            launcher.findViewById(R.id.btn_get_more).performClick();
            // Exactly one event. The values map prints as {af_content_type=my_account_click}.
            assertEquals(Collections.singletonList("my_account_click {af_content_type=my_account_click}"), events);
            // The tap also clears the first-launch flag; the default of true proves it was
            // written.
            assertFalse(prefs().getBoolean("AUTHORIZED_PRIORITY_FIRST_LAUNCH", true));
        } finally {
            AppsFlyerLibCore.instance = sdk;
        }
    }

    @Test
    public void withNoStoreAndNoMailAppPlayOpensItsWebPageAndMailShowsAToast() {
        Launcher launcher = host.startApp();
        // With checkActivities on, startActivity throws for intents no activity resolves. The
        // store and mail intents therefore fail and take their fallbacks.
        shadowOf(host.app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.belvilio.telegram"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the web store page gets a resolving activity, so item 2's market intent fails and
        // the app opens this URL instead.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(web, browser);

        tapMenu(launcher, 2);
        assertEquals(web.getData(), started(launcher).getData());
        launcher.findViewById(R.id.corp_email).performClick();
        // No mail app resolves, so the app shows email_send_error and starts nothing.
        assertEquals(launcher.getString(R.string.email_send_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
