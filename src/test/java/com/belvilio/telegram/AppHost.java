package com.belvilio.telegram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.belvilio.telegram.services.LocationService;
import com.vpn.stubserver.StubApiServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.android.controller.ServiceController;

import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does for the app what Android does on a phone, and no more: the stub API server on the port of the
 * app's setting, a device id, running the services that the app starts, binding the service that it
 * binds (a bound service is listed as running), and starting the activities that it starts.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final StubApiServer server;
    public final ServiceController<OpenVPNService> vpn;
    /** Started services that the host does not run by itself (the reminder). */
    public final List<Intent> otherServices = new ArrayList<>();
    private int startId = 0;

    public AppHost() throws Exception {
        this(Paths.get("stubs", "data").toString());
    }

    public AppHost(String dataDir) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        int port = new URL(app.getString(R.string.api_base_url)).getPort();
        server = new StubApiServer(port, Paths.get(dataDir));
        server.start();
        vpn = Robolectric.buildService(OpenVPNService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), vpn.get().onBind(new Intent()));
        Launcher.setConnectionState(0);
        // No VPN consent yet: VpnService.prepare asks for the system's confirm dialog.
        ShadowVpnService.setPrepareResult(new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"));
    }

    public void stop() {
        server.stop();
    }

    /** Runs the services that the app asked for, and lists a bound service as running. */
    public void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(LocationService.class.getName())) {
                Robolectric.buildIntentService(LocationService.class, intent).create().handleIntent();
            } else if (name.equals(OpenVPNService.class.getName())) {
                vpn.withIntent(intent).startCommand(0, ++startId);
            } else {
                otherServices.add(intent);
            }
        }
        if (!shadowOf(app).getBoundServiceConnections().isEmpty()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, OpenVPNService.class);
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(am).setServices(Collections.singletonList(info));
        }
    }

    /** Lets the app run (services, main looper, 100 ms of its clock a step) until done holds. */
    public void runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app did not get there in " + timeoutMs + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen: the launcher activity, then Launcher once the splash has opened it. */
    public Launcher startApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        runUntil(start::isFinishing, 8000);
        return startNext(start, Launcher.class);
    }
}
