/*
 * Static helpers used across the app. They toggle the navigation drawer, copy streams and check
 * for a running service. They name and trim servers and VPN profiles, run root shell steps that
 * depend on stored preferences, and filter servers by priority. They also derive a login name and
 * a password from an email. A one-shot timer can broadcast an "enable_btn" action later if the VPN
 * has not connected by then.
 */
package com.belvilio.telegram.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;

import com.artjoker.tool.core.Crypto;
import com.belvilio.telegram.R;
import com.belvilio.telegram.models.ServerModel;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = "bugs";

    /**
     * Closes the start-edge drawer if any part of it is visible, and otherwise opens it.
     */
    public static void toggleDrawer(DrawerLayout drawerHolder) {
        if (drawerHolder.isDrawerVisible(GravityCompat.START))
            drawerHolder.closeDrawer(GravityCompat.START);
        else drawerHolder.openDrawer(GravityCompat.START);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException
    {
        // Each pass writes only the bytes actually read, so a short last chunk is copied exactly.
        // Neither stream is closed here, so the caller keeps ownership of both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer))!= -1)
            out.write(buffer,0,read);
    }

    public static boolean isServiceRunning(String serviceClassName, Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Asking for Integer.MAX_VALUE entries makes the scan cover every running service the
            // system reports.
            final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
                // The match is on the exact fully qualified class name, so a simple class name
                // never matches.
                if (runningServiceInfo.service.getClassName().equals(serviceClassName))
                    return true;
            }
        }
        return false;
    }

    public static String formatServerName(String fullName) {
        // Takes the part after the first "-" and cuts it at the first "."; for example
        // "vpn-de1.host" gives "de1". A name without "-" has no element 1 and throws.
        return fullName.split("-")[1].split(Pattern.quote("."))[0];
    }

    public static void displayWarnings(VpnProfile result) {
        if (result.mUseCustomConfig) {
            String copt = result.mCustomConfigOptions;
            if (!copt.startsWith("#")) return;
            int until = copt.indexOf('\n');
            copt.substring(until + 1);
        }
    }

    public static String getUniqueProfileName(String newname, Context context, VpnProfile result) {
        int i = 0;
        ProfileManager profileManager = ProfileManager.getInstance(context);
        // A profile's own name is used unless it is null or the literal "converted Profile".
        if (result.mName != null && !"converted Profile".equals(result.mName)) {
            newname = result.mName;
        }
        // The loop retries until a name is free. The first clash tries converted_profile, then
        // converted_profile_i with 2, 3 and so on. So if "Home" and converted_profile both exist,
        // the second formatted name is returned.
        while (newname == null || profileManager.getProfileByName(newname) != null) {
            i++;
            if (i == 1)
                newname = context.getString(R.string.converted_profile);
            else {
                newname = context.getString(R.string.converted_profile_i, i);
            }
        }
        return newname;
    }

    public static boolean execeuteSUcmd(String command, boolean isCommandSuccessfull) {
        ProcessBuilder pb = new ProcessBuilder("su", "-c", command);
        try {
            Process p = pb.start();
            int ret = p.waitFor();
            // Only a successful exit code sets the flag; a failing command never clears a flag
            // that is already true.
            isCommandSuccessfull = ret == 0 || isCommandSuccessfull;
        } catch (InterruptedException e) {
            VpnStatus.logException("SU command", e);

        } catch (IOException e) {
            VpnStatus.logException("SU command", e);
        }
        // On an interrupt or a failed start, the exception is logged and the incoming flag comes
        // back unchanged.
        return isCommandSuccessfull;
    }

    public static boolean doCommands(boolean isCommandSuccessfull, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean usecm9fix = prefs.getBoolean("useCM9Fix", false);
        boolean loadTunModule = prefs.getBoolean("loadTunModule", false);
        if (loadTunModule) {
            // The tun module is loaded only when the "loadTunModule" preference is set.
            isCommandSuccessfull =  execeuteSUcmd("insmod /system/lib/modules/tun.ko", isCommandSuccessfull);
        }
        // The chown step runs only when "useCM9Fix" is set and nothing so far has succeeded. A
        // passing insmod therefore skips it.
        if (usecm9fix && !isCommandSuccessfull) {
            isCommandSuccessfull =  execeuteSUcmd("chown system /dev/tun", isCommandSuccessfull);
        }
        return isCommandSuccessfull;
    }

    public static void startAlarm(final Context context, long alarmDelay) {
        final Timer alarm = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent openEnableBUtton = new Intent("enable_btn");
                openEnableBUtton.putExtra("action", 1);
                // The broadcast goes out only if the VPN is not connected when the delay ends.
                if (VpnStatus.lastState != VpnStatus.ConnectionStatus.LEVEL_CONNECTED)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(openEnableBUtton);
                // The one task is done, so the timer's thread ends.
                alarm.cancel();
            }
        };
        // The delay is in milliseconds and the task runs once, on the Timer's own thread rather
        // than the caller's.
        alarm.schedule(task, alarmDelay);
    }

    public static boolean isValidInternetConnection(Context context) {
        return NetworkUtil.getInstance().isConnected(context);
    }

    public static ArrayList<ServerModel> getPriorityServerList(ArrayList<ServerModel> fullServerList, long uPriority) {
        ArrayList<ServerModel> prorityList = new ArrayList<>();

        for (int i = 0, size = fullServerList.size(); i < size; i++) {
            // The list keeps servers whose category is at or below the given priority, in their
            // original order. With uPriority 2, categories 1 and 2 stay and category 3 is dropped.
            if(fullServerList.get(i).getCategory() <= uPriority){
                prorityList.add(fullServerList.get(i));
            }
        }
        return prorityList;
    }

        /**
         * These are shared preference keys and status strings. Priorities ranks access levels in
         * ascending order, the order getPriorityServerList compares against.
         */
        public interface  Constants {
        String AUTH_PREFS_KEY = "AUTH_PREFS_KEY";
        String BUTTON_BUY_TEXT = "BUTTON_BUY_TEXT";
        String BOUGHT_PREFS_KEY = "BOUGHT_PREFS_KEY";
        String SHOW_INFO_KEY = "SHOW_INFO_KEY";
        String SKU = "SKU";
        String URL_PAYMENT = "URL_PAYMENT";
        String URL_TASK = "URL_TASK";
        String REGISTRATION_URL = "REGISTRATION_URL";
        String LOCATION_JSON = "LOCATION_JSON";

        String HOST_SHARED = "host";
        String PATH_SHARED = "pathUrl";
        String CHECKING_LOGIN_SHARED = "pathCheckingLogin";
        String REDIRECT = "redirect";
        String STATUS_FAIL = "fail";

        interface Priorities{
            int FREE_PRIORITY = 1;
            int AUTHORIZED_PRIORITY = 2;
            int BOUGHT_PRIORITY = 3;
        }
    }

    public static String getUserName(String email) {
        String[] splited = email.split("@");
        String result = "";

        // A local part longer than LOGIN_MAX_LENTH is cut to that length. An empty local part, as
        // in "@x", leaves the prefix empty, so the name starts with ".".
        if (splited[0].length() <= com.belvilio.telegram.Constants.LOGIN_MAX_LENTH && !splited[0].isEmpty()) {
            result = splited[0];
        } else if (!splited[0].isEmpty()) {
            result = splited[0].substring(0, com.belvilio.telegram.Constants.LOGIN_MAX_LENTH);
        }

        // The suffix is the MD5 of the email joined with its own MD5, so the same email always
        // gives the same name.
        return result + "." + Crypto.md5(email + Crypto.md5(email));

    }

    public static String getDefaultPassword(String email){
        String[] splited = email.split("@");
        for(String s : splited ) Log.e(TAG, "getDefaultPassword: splited@ = " + s);

        String result = "";

        if (splited[0].isEmpty()) {
            Log.e(TAG, "getDefaultPassword: splited @ is empty");
        }

        // Up to 30 characters of the name, then a random part, so the email alone does not give it.
        if (!splited[0].isEmpty()) {
            // Math.min lets a short local part be used whole. The random hex suffix changes on
            // every call, so each call returns a different password.
            result = splited[0].substring(0, Math.min(com.belvilio.telegram.Constants.LOGIN_MAX_LENTH, splited[0].length()))
                    + Long.toHexString(new SecureRandom().nextLong());
        }else {
            Log.e(TAG, "getDefaultPassword: splited @ lenght is too short");
        }

        Log.e(TAG, "getDefaultPassword: email = " + email);
        // An empty local part returns an empty string.
        return result;
    }

    public static String getRevenue(String rawPrice) {
        String price = rawPrice;
        // The string is split on runs of whitespace and the first token is kept; "4.99 USD" gives
        // "4.99". Leading whitespace makes the first token empty, so " 4.99" gives "".
        String[] splited = price.split("\\s+");

        if (splited.length > 0 && splited[0] != null){
            price = splited[0];
        }

        return price;
    }
}
