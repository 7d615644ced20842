// Stand-in for the OpenVPN engine library that no registry serves: the engine's state, its log and byte counts.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    /** Local broadcast sent on every state change (the app's Launcher.VPN_STATUS). */
    public static final String ACTION_VPN_STATUS = "com.unblocker.VPN_STATUS";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_DETAIL_STATUS = "detailstatus";

    private static final String TAG = "VpnStatus";

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_SERVER_REPLIED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NOTCONNECTED,
        LEVEL_WAITING_FOR_USER_INPUT
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public static volatile ConnectionStatus lastState;

    private static volatile Context sContext;
    private static final List<ByteCountListener> sByteCountListeners = new CopyOnWriteArrayList<>();
    private static long sLastIn;
    private static long sLastOut;

    /** Given by OpenVPNService; only the application context is kept. */
    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        lastState = level;
        Log.i(TAG, state + " " + level + (msg == null || msg.isEmpty() ? "" : " " + msg));
        final Context context = sContext;
        if (context == null)
            return;
        // Unlike the library, which tells its registered state listeners, this stub reports state
        // only as a local broadcast with this app's action, posted to the main thread. It sends
        // nothing until setContext has given a context.
        final Intent intent = new Intent(ACTION_VPN_STATUS);
        intent.putExtra(EXTRA_STATUS, level.name());
        intent.putExtra(EXTRA_DETAIL_STATUS, state);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(int resId) {
        Context context = sContext;
        logError(context != null ? context.getString(resId) : "error, message id " + resId);
    }

    public static void logException(String context, Exception e) {
        Log.e(TAG, context, e);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        sByteCountListeners.add(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        sByteCountListeners.remove(listener);
    }

    /** Reports the totals of the running tunnel; lower totals than before mean a new tunnel. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in >= sLastIn ? in - sLastIn : in;
        long diffOut = out >= sLastOut ? out - sLastOut : out;
        sLastIn = in;
        sLastOut = out;
        for (ByteCountListener listener : sByteCountListeners)
            listener.updateByteCount(in, out, diffIn, diffOut);
    }
}
