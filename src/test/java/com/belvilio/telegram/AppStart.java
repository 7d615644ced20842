package com.belvilio.telegram;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvilio.telegram.models.ServerModel;
import com.belvilio.telegram.services.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's start under its host here (README: mvn -B test -Dtest=AppStart): the stub API server,
 * then the manifest's launcher activity, as a user starts the app. Prints what the splash and the
 * main screen show and writes a picture of the main screen. Not run by mvn -B test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host must come first: it starts the API server on the port from api_base_url, which
        // the app calls.
        AppHost host = new AppHost();
        System.out.println("Stub API server on port " + host.server.getPort());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Splash: " + text(start, R.id.textView2) + " / " + text(start, R.id.textView3)
                + " / " + text(start, R.id.tvDescription));
        // The limit is wall time, and each step also moves the app's clock on by 100 ms, so the
        // splash's delays pass quickly.
        host.runUntil(start::isFinishing, 8000);
        // Fails unless the activity that the splash started next is Launcher.
        Launcher launcher = host.startNext(start, Launcher.class);
        RecyclerView flags = launcher.findViewById(R.id.rvCountryList);
        // Waits for a drawn flag and for an address that contains a dot, which means the location
        // result has reached the screen.
        host.runUntil(() -> flags.getChildCount() > 0 && text(launcher, R.id.tv_ip).contains("."), 20000);

        // A LinkedHashSet drops repeated countries but keeps list order, so three servers in two
        // countries print two names.
        Set<String> countries = new LinkedHashSet<>();
        for (ServerModel server : launcher.getServerList())
            countries.add(server.getCountry());
        System.out.println("Main screen:");
        System.out.println("  status:   " + text(launcher, R.id.tvProtection));
        System.out.println("  location: " + text(launcher, R.id.tv_location));
        System.out.println("  address:  " + text(launcher, R.id.tv_ip));
        System.out.println("  button:   " + text(launcher, R.id.btn_conn_to));
        // getChildCount counts only the rows that the RecyclerView has laid out, not the whole
        // list.
        System.out.println("  flags:    " + String.join(", ", countries) + " (" + flags.getChildCount() + " in view)");

        View screen = launcher.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the qualifiers in @Config;
        // NATIVE graphics mode gives real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the picture lands in the
        // module's target folder.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: target/main-screen.png");

        // The reminder that the app started at launch, run as Android would.
        Robolectric.buildService(NotificationService.class, host.otherServices.get(0)).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits up to 10 s for a posted notification, because get(0) below needs at least one.
        host.runUntil(() -> notifications.size() > 0, 10000);
        Notification reminder = notifications.getAllNotifications().get(0);
        System.out.println("Reminder: " + reminder.extras.getString(Notification.EXTRA_TITLE) + " - "
                + reminder.extras.getString(Notification.EXTRA_TEXT));
        // Frees the server's port.
        host.stop();
    }

    /**
     * Assumes the id names a TextView and returns the text that it currently shows.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
