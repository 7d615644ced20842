/*
 * Robolectric tests of the launcher's main screen, each started through AppHost and its server.
 * They cover registration and the stored server list, the location lookup online, offline and on
 * failure, and the flag row. They also cover the connect path through the ad block, VPN consent
 * and the profile given to the engine, the disconnect dialog, the deep-hide port and protocol, and
 * profile import. Helpers wait with host.runUntil and close any AdActivity a connect starts. They
 * answer the consent request by feeding a result back to the launcher, and read the VpnProfile
 * from the EXTRA_PROFILE of a started service intent.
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
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.telegram.utils.FileUtils;
import com.fenvotor.database.contracts.ServerModelContract;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.Connection;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** What the main screen does, each from the app's start against the stub server and the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Preference key for the chosen country's code, such as "fr" or "de".
     */
    private static final String COUNTRY_KEY = "com.artjoker.tool.core.country";
    /**
     * The six countries the flag row must show, compared as a set so their order does not matter.
     */
    private static final List<String> COUNTRIES = Arrays.asList(
            "France", "Germany", "Japan", "Netherlands", "United Kingdom", "United States");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        VpnStatus.lastState = null;
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void firstStartRegistersAndFillsFlagRowLaterStartReadsDatabase() {
        // France is preselected before the start, so the row must show it at full size.
        prefs().edit().putString(COUNTRY_KEY, "fr").commit();
        Launcher launcher = host.startApp();
        RecyclerView flags = flagRow(launcher);
        assertTrue(prefs().getBoolean("REGISTRATION_COMPLETED", false));
        // The registration URL is api_base_url followed by "/register".
        assertEquals(text(R.string.api_base_url) + "/register", prefs().getString("REGISTRATION_URL", ""));
        Set<String> stored = new HashSet<>();
        try (Cursor c = host.app.getContentResolver().query(ServerModelContract.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext())
                stored.add(c.getString(c.getColumnIndexOrThrow("dns")));
        }
        // France's server is listed only for a registered device and its password: the list was asked again after
        // registering, with the password that the registration stored.
        assertEquals(10, stored.size());
        assertTrue(stored.contains("gt-fr001.vpn.example"));
        assertFlagRow(flags, "France");

        // A second start on the same app, checked to show France at full size again.
        host.stop();
        Launcher later = host.startApp();
        assertFlagRow(flagRow(later), "France");
    }

    @Test
    public void serverListErrorsShowRegistrationDialogAndToast() {
        // With an empty device id the first start ends in the registration error dialog, and
        // REGISTRATION_COMPLETED stays unset.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        host.startApp();
        host.runUntil(() -> infoDialogSays(R.string.registration_error), 15000);
        assertProgressClosed();
        assertFalse(prefs().getBoolean("REGISTRATION_COMPLETED", false));

        host.stop();
        // The next start then shows the servers_not_loaded toast. Every progress dialog must be
        // closed in both cases.
        host.startApp();
        host.runUntil(() -> text(R.string.servers_not_loaded).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertProgressClosed();
    }

    @Test
    public void locationIsLookedUpStoredAndShown() throws Exception {
        Launcher launcher = host.startApp();
        // Waits up to 15 s for the lookup to fill the location and IP fields.
        host.runUntil(() -> textOf(launcher.findViewById(R.id.tv_location)).equals("Germany, Berlin"), 15000);
        assertEquals("127.0.0.1", textOf(launcher.findViewById(R.id.tv_ip)));
        JSONObject stored = new JSONObject(prefs().getString("LOCATION_JSON", ""));
        assertEquals("Germany", stored.getString("country"));
        assertEquals("127.0.0.1", stored.getString("query"));
    }

    @Test
    public void locationOfflineAndServerFailAreStoredAndShown() throws Exception {
        Path data = tmp.newFolder().toPath();
        // A separate data folder: three stub files are copied, and addresses.tsv holds one address
        // row. The host is then rebuilt on this folder.
        for (String name : new String[]{"servers.json", "ad.json", "auth.properties"})
            Files.copy(Paths.get("stubs", "data", name), data.resolve(name));
        Files.write(data.resolve("addresses.tsv"), "198.51.100.7\tFrance\tParis\n".getBytes());
        host.stop();
        host = new AppHost(data.toString());
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network forces the offline branch. The online NetworkInfo is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        Launcher launcher = host.startApp();
        TextView ip = launcher.findViewById(R.id.tv_ip);
        host.runUntil(() -> !prefs().getString("LOCATION_JSON", "").isEmpty(), 15000);
        // Offline, the stored record's query, and the IP field, hold the no-internet text.
        assertEquals(text(R.string.no_internet_connection), new JSONObject(prefs().getString("LOCATION_JSON", "")).getString("query"));
        assertEquals(text(R.string.no_internet_connection), textOf(ip));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the lookup runs again and reaches the server, which answers status "fail".
        // The stored query and the IP field then hold location_server_down.
        launcher.startLocationService();
        host.runUntil(() -> textOf(ip).equals(text(R.string.location_server_down)), 15000);
        JSONObject stored = new JSONObject(prefs().getString("LOCATION_JSON", ""));
        assertEquals("fail", stored.getString("status"));
        assertEquals(text(R.string.location_server_down), stored.getString("query"));
        assertTrue(textOf(launcher.findViewById(R.id.tv_location)).contains(text(R.string.location_server_down)));

        // With the server stopped, the IP field shows server_error, but the stored record stays
        // the earlier fail record unchanged.
        host.server.stop();
        launcher.startLocationService();
        host.runUntil(() -> textOf(ip).equals(text(R.string.server_error)), 15000);
        assertEquals(stored.toString(), new JSONObject(prefs().getString("LOCATION_JSON", "")).toString());
    }

    @Test
    public void flagTapSelectsSavesAndStartsConnecting() {
        Launcher launcher = host.startApp();
        RecyclerView flags = flagRow(launcher);
        tapFlag(flags, "Germany");
        host.runUntil(() -> true, 1000);
        for (int i = 0; i < flags.getChildCount(); i++) {
            View item = flags.getChildAt(i);
            boolean chosen = textOf(item.findViewById(R.id.tvCountryName)).equals("Germany");
            // The chosen flag is drawn at scale 1 and every other visible flag at 0.8.
            assertEquals(chosen ? 1f : 0.8f, item.findViewById(R.id.ivCountryFlag).getScaleX(), 0.001f);
        }
        SharedPreferences p = prefs();
        assertEquals("de", p.getString(COUNTRY_KEY, ""));
        // A German server's dns, taken from the database row that the next lines check field by
        // field.
        assertTrue(p.getString("dns", "").startsWith("gt-de00"));
        try (Cursor c = host.app.getContentResolver().query(ServerModelContract.CONTENT_URI, null,
                "dns = ?", new String[]{p.getString("dns", "")}, null)) {
            assertTrue(c.moveToFirst());
            String city = c.getString(c.getColumnIndexOrThrow("city"));
            assertEquals(c.getString(c.getColumnIndexOrThrow("ip")), p.getString("ip", ""));
            assertEquals(city, p.getString("CITY", ""));
            // COUNTRY keeps a trailing comma and serverName joins without a space, while the
            // screen shows "Germany, " with a space.
            assertEquals("Germany,", p.getString("COUNTRY", ""));
            assertEquals("Germany," + city, p.getString("serverName", ""));
            assertEquals("Germany, " + city, textOf(launcher.findViewById(R.id.tv_server_name)));
        }
        Button connect = launcher.findViewById(R.id.btn_conn_to);
        assertEquals(text(R.string.state_connecting), textOf(connect));
        // The connect button reads "connecting" and is disabled until the engine answers.
        assertFalse(connect.isEnabled());
        // Closes any HTML ad until the consent request (a start for result) is pending.
        host.runUntil(() -> { closeAds(launcher); return shadowOf(launcher).peekNextStartedActivityForResult() != null; }, 10000);
    }

    @Test
    public void connectRunsAdConsentAndEngineStatesToConnected() {
        Launcher launcher = host.startApp();
        tapFlag(flagRow(launcher), "Germany");
        VpnProfile profile = answerConsent(launcher, Activity.RESULT_OK);
        // The connect block has counted this connect, so its stored counter reads 2.
        assertEquals(2, prefs().getInt("AD_CONNECT_BLOCK_CALL_COUNT", 1));
        // The profile's main server name is the UK host, while its connections are the two German
        // hosts on UDP 1194.
        assertEquals("gt-uk001.vpn.example", profile.mServerName);
        Set<String> names = new HashSet<>();
        for (Connection c : profile.mConnections) {
            names.add(c.mServerName);
            assertEquals("1194", c.mServerPort);
            assertTrue(c.mUseUdp);
        }
        assertEquals(new HashSet<>(Arrays.asList("gt-de001.vpn.example", "gt-de002.vpn.example")), names);

        TextView timeout = launcher.findViewById(R.id.tv_timeout);
        // The timeout counter shows "10" while connecting. A RECONNECTING state brings the retry
        // toast and clears the counter.
        host.runUntil(() -> textOf(timeout).equals("10"), 5000);
        VpnStatus.updateStateString("RECONNECTING", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        host.runUntil(() -> text(R.string.etwas_connection_retry).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", textOf(timeout));

        // Once connected, the button reads disconnect, the country image replaces the map, the IP
        // field shows the server's IP, and connectionState is 1.
        host.runUntil(() -> textOf(launcher.findViewById(R.id.btn_conn_to)).equals(text(R.string.disconnect_title)), 10000);
        assertEquals(text(R.string.etwas_status_data_is_protected), textOf(launcher.findViewById(R.id.tvProtection)));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.ivCountry).getVisibility());
        assertNotNull(((ImageView) launcher.findViewById(R.id.ivCountry)).getDrawable());
        assertEquals(View.INVISIBLE, launcher.findViewById(R.id.ivMap).getVisibility());
        assertEquals(prefs().getString("ip", "?"), textOf(launcher.findViewById(R.id.tv_ip)));
        assertEquals("", textOf(timeout));
        assertEquals(1, Launcher.connectionState);
    }

    @Test
    public void connectWithoutServerOrConsentGoesBackToNotConnected() {
        Launcher launcher = host.startApp();
        RecyclerView flags = flagRow(launcher);
        Button connect = launcher.findViewById(R.id.btn_conn_to);
        connect.performClick();
        // With no server chosen the button returns at once to connect and stays enabled.
        host.runUntil(() -> infoDialogSays(R.string.server_not_chose_title), 5000);
        assertEquals(text(R.string.connect_title), textOf(connect));
        assertTrue(connect.isEnabled());

        tapFlag(flags, "Japan");
        // A cancelled consent leaves the screen not connected and the engine neither starting nor
        // managed.
        assertNull(answerConsent(launcher, Activity.RESULT_CANCELED));
        assertEquals(text(R.string.connect_title), textOf(connect));
        assertTrue(connect.isEnabled());
        assertEquals(text(R.string.etwas_status_data_is_not_protected), textOf(launcher.findViewById(R.id.tvProtection)));
        assertEquals(0, Launcher.connectionState);
        host.runUntil(() -> true, 500);
        assertFalse(host.vpn.get().mStarting);
        assertNull(host.vpn.get().getManagement());
    }

    @Test
    public void disconnectAsksThenStopsEngineAndShowsRealLocation() {
        Launcher launcher = host.startApp();
        tapFlag(flagRow(launcher), "Germany");
        connected(launcher, answerConsent(launcher, Activity.RESULT_OK));
        // While connected, the location field does not show the real location.
        assertFalse(textOf(launcher.findViewById(R.id.tv_location)).equals("Germany, Berlin"));

        View dialog = openDisconnectDialog(launcher);
        // Cancel keeps the engine's management link, and the button still reads disconnect.
        dialog.findViewById(R.id.btnAscCencel).performClick();
        host.runUntil(() -> true, 500);
        assertNotNull(host.vpn.get().getManagement());
        assertEquals(text(R.string.disconnect_title), textOf(launcher.findViewById(R.id.btn_conn_to)));

        dialog = openDisconnectDialog(launcher);
        // Disconnect drops management at once. The stored real location and the avatar title show
        // first, and the lookup later switches the title to my_location_title.
        dialog.findViewById(R.id.btnAscDisconnect).performClick();
        assertNull(host.vpn.get().getManagement());
        assertEquals("Germany, Berlin", textOf(launcher.findViewById(R.id.tv_location)));
        assertEquals(text(R.string.avatar_title), textOf(launcher.findViewById(R.id.textView8)));
        assertEquals(text(R.string.etwas_status_data_is_not_protected), textOf(launcher.findViewById(R.id.tvProtection)));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.ivMap).getVisibility());
        assertEquals(text(R.string.connect_title), textOf(launcher.findViewById(R.id.btn_conn_to)));
        host.runUntil(() -> textOf(launcher.findViewById(R.id.textView8)).equals(text(R.string.my_location_title)), 10000);
        assertEquals("Germany, Berlin", textOf(launcher.findViewById(R.id.tv_location)));
        assertEquals("127.0.0.1", textOf(launcher.findViewById(R.id.tv_ip)));
    }

    @Test
    public void deepHideConnectsOverTcp443AndOffOverUdp1194() {
        Launcher launcher = host.startApp();
        RecyclerView flags = flagRow(launcher);
        CompoundButton deepHide = launcher.findViewById(R.id.btn_deep_hide);
        // Deep hide on: the next profile and each of its connections use TCP on port 443.
        deepHide.performClick();
        assertTrue(deepHide.isChecked());
        tapFlag(flags, "Netherlands");
        VpnProfile profile = answerConsent(launcher, Activity.RESULT_OK);
        assertFalse(profile.mUseUdp);
        for (Connection c : profile.mConnections) {
            assertEquals("443", c.mServerPort);
            assertFalse(c.mUseUdp);
        }
        connected(launcher, profile);
        openDisconnectDialog(launcher).findViewById(R.id.btnAscDisconnect).performClick();
        host.runUntil(() -> true, 500);

        // Deep hide off: back to UDP on port 1194.
        deepHide.performClick();
        assertFalse(deepHide.isChecked());
        launcher.findViewById(R.id.btn_conn_to).performClick();
        // Consent was given on the first connect, so the engine starts without asking again.
        profile = startedProfile(launcher);
        assertTrue(profile.mUseUdp);
        for (Connection c : profile.mConnections) {
            assertEquals("1194", c.mServerPort);
            assertTrue(c.mUseUdp);
        }
    }

    @Test
    public void importedProfileTakesUserAndPasswordFromTheFileThatItsConfigNames() throws Exception {
        Path login = tmp.newFile("login.txt").toPath();
        Files.write(login, "alice\nsecret\n".getBytes());
        // The config names the login file in auth-user-pass. Its first two lines become the
        // username and the password.
        String config = "remote gt-uk001.vpn.example 1194\nauth-user-pass " + login + "\n";
        VpnProfile profile = FileUtils.doImport(host.app, new ByteArrayInputStream(config.getBytes()), "login",
                null, new ArrayList<>(), null, null, null, null);
        assertEquals("alice", profile.mUsername);
        assertEquals("secret", profile.mPassword);
    }

    // ---- the user's and the host's part ----

    private static SharedPreferences prefs() {
        // Static, so lambdas and static helpers can read it; it opens the same "Launcher" file the
        // app uses.
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Launcher", Context.MODE_PRIVATE);
    }

    /** The latest InfoDialog shows the given text. */
    private boolean infoDialogSays(int textId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_text) != null
                && text(textId).equals(textOf(d.findViewById(R.id.tv_text)));
    }

    private String text(int id) {
        return host.app.getString(id);
    }

    private static String textOf(View view) {
        return ((TextView) view).getText().toString();
    }

    private RecyclerView flagRow(Launcher launcher) {
        RecyclerView flags = launcher.findViewById(R.id.rvCountryList);
        // Waits until the row has an adapter and at least one laid-out child.
        host.runUntil(() -> flags.getAdapter() != null && flags.getChildCount() > 0, 15000);
        return flags;
    }

    /** One flag per country code (the row loops), the stored country at full size. */
    @SuppressWarnings("unchecked")
    private static void assertFlagRow(RecyclerView flags, String selected) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = flags.getAdapter();
        List<String> shown = new ArrayList<>();
        // Binds positions 0 through 6, one past the six countries. Position 6 must repeat position
        // 0 because the row loops.
        for (int i = 0; i <= COUNTRIES.size(); i++) {
            // Fresh holders are bound directly, so positions that are not on screen can be checked
            // too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(flags, 0);
            adapter.bindViewHolder(holder, i);
            String name = textOf(holder.itemView.findViewById(R.id.tvCountryName));
            shown.add(name);
            assertEquals(name.equals(selected) ? 1f : 0.8f, holder.itemView.findViewById(R.id.ivCountryFlag).getScaleX(), 0.001f);
        }
        assertEquals(new HashSet<>(COUNTRIES), new HashSet<>(shown.subList(0, COUNTRIES.size())));
        assertEquals(shown.get(0), shown.get(COUNTRIES.size()));
    }

    private void tapFlag(RecyclerView flags, String country) {
        // Only children on screen are searched; a country scrolled out of view fails the test.
        for (int i = 0; i < flags.getChildCount(); i++) {
            View item = flags.getChildAt(i);
            if (textOf(item.findViewById(R.id.tvCountryName)).equals(country)) {
                item.findViewById(R.id.layItemCountry).performClick();
                return;
            }
        }
        throw new AssertionError(country + " is not in the flag row");
    }

    /** Closes the API's HTML ad, if the connect ad block showed it, as the user would. */
    private static void closeAds(Launcher launcher) {
        Intent next;
        // Takes every started activity off the queue. Only AdActivity intents are built and
        // closed; any other started activity is dropped.
        while ((next = shadowOf(launcher).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AdActivity.class.getName()))
                Robolectric.buildActivity(AdActivity.class, next).setup().get().findViewById(R.id.btn_close_ad).performClick();
        }
    }

    /** Answers the VPN consent; on RESULT_OK returns the profile that the app gives the engine. */
    private VpnProfile answerConsent(Launcher launcher, int result) {
        // Ads are closed on each pass so the connect can reach its consent request.
        host.runUntil(() -> { closeAds(launcher); return shadowOf(launcher).peekNextStartedActivityForResult() != null; }, 10000);
        ShadowActivity.IntentForResult consent = shadowOf(launcher).getNextStartedActivityForResult();
        // Delivers the user's answer to the launcher's onActivityResult.
        shadowOf(launcher).receiveResult(consent.intent, result, null);
        if (result != Activity.RESULT_OK)
            return null;
        // Makes VpnService.prepare return null afterwards, so later connects start the engine
        // without asking again.
        ShadowVpnService.setPrepareResult(null);
        return startedProfile(launcher);
    }

    /** The profile that the app gives the engine, once the connect's ads are closed. */
    private VpnProfile startedProfile(Launcher launcher) {
        // Polls for up to 5 s of wall time, idling the looper and closing ads, until a started
        // service intent carries EXTRA_PROFILE.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            closeAds(launcher);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent start : shadowOf(host.app).getAllStartedServices()) {
                if (start.hasExtra(OpenVPNService.EXTRA_PROFILE))
                    return (VpnProfile) start.getSerializableExtra(OpenVPNService.EXTRA_PROFILE);
            }
            try {
                // A short sleep lets background threads work between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the engine was not started");
    }

    private void connected(Launcher launcher, VpnProfile profile) {
        assertNotNull(profile);
        host.runUntil(() -> textOf(launcher.findViewById(R.id.btn_conn_to)).equals(text(R.string.disconnect_title)), 10000);
    }

    /** Taps the button while connected: the confirm dialog with time connected and traffic. */
    private View openDisconnectDialog(Launcher launcher) {
        launcher.findViewById(R.id.btn_conn_to).performClick();
        host.runUntil(() -> launcher.getFragmentManager().findFragmentByTag("AscUserDisconnect") != null, 3000);
        View view = ((DialogFragment) launcher.getFragmentManager().findFragmentByTag("AscUserDisconnect")).getView();
        host.runUntil(() -> !textOf(view.findViewById(R.id.trafficValue)).isEmpty(), 3000);
        // Traffic reads like "0.52 MB" or "0,52 MB" depending on the locale's separator, and the
        // time is under a minute.
        assertTrue(textOf(view.findViewById(R.id.trafficValue)).matches("\\d+[.,]\\d\\d MB"));
        assertTrue(textOf(view.findViewById(R.id.timeConnection)).matches("00:00:\\d\\d"));
        return view;
    }

    private static void assertProgressClosed() {
        // Every ProgressDialog ever shown must be closed by now.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof ProgressDialog)
                assertFalse(d.isShowing());
    }
}
