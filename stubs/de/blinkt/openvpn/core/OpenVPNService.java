// Stand-in for the OpenVPN engine library that no registry serves: the engine's service. No tunnel is made;
// it reports connecting, then connected with growing byte counts, until its management stops it.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.blinkt.openvpn.VpnProfile;

public class OpenVPNService extends Service {

    /** Intent extra holding the VpnProfile to connect. */
    public static final String EXTRA_PROFILE = "de.blinkt.openvpn.core.PROFILE";

    static final long CONNECT_DELAY_MS = 2000;
    static final long BYTE_COUNT_INTERVAL_MS = 1000;
    static final long BYTES_IN_PER_SECOND = 48 * 1024;
    static final long BYTES_OUT_PER_SECOND = 16 * 1024;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    public boolean mStarting;

    private final IBinder mBinder = new LocalBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OpenVPNManagement mManagement;
    private VpnProfile mProfile;
    private long mBytesIn;
    private long mBytesOut;

    private final OpenVPNManagement mTunnel = new OpenVPNManagement() {
        @Override
        public boolean stopVPN() {
            stopTunnel();
            return true;
        }
    };

    private final Runnable mConnected = new Runnable() {
        @Override
        public void run() {
            mStarting = false;
            mManagement = mTunnel;
            mBytesIn = 0;
            mBytesOut = 0;
            VpnStatus.updateStateString("CONNECTED", mProfile != null ? mProfile.mServerName : "", 0,
                    VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
            mHandler.postDelayed(mByteCount, BYTE_COUNT_INTERVAL_MS);
        }
    };

    private final Runnable mByteCount = new Runnable() {
        @Override
        public void run() {
            // No traffic is measured, unlike the library's service: each one-second tick adds 48
            // KiB in and 16 KiB out, so after three ticks the totals are 147456 and 49152.
            mBytesIn += BYTES_IN_PER_SECOND;
            mBytesOut += BYTES_OUT_PER_SECOND;
            VpnStatus.updateByteCount(mBytesIn, mBytesOut);
            mHandler.postDelayed(this, BYTE_COUNT_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        VpnStatus.setContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : (VpnProfile) intent.getSerializableExtra(EXTRA_PROFILE);
        if (profile == null)
            return START_NOT_STICKY;
        mHandler.removeCallbacks(mConnected);
        mHandler.removeCallbacks(mByteCount);
        mProfile = profile;
        mManagement = null;
        mStarting = true;
        VpnStatus.setContext(getApplicationContext());
        VpnStatus.updateStateString("WAIT", "", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        mHandler.postDelayed(mConnected, CONNECT_DELAY_MS);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** The running tunnel's control, or null when no tunnel runs. */
    public OpenVPNManagement getManagement() {
        return mManagement;
    }

    private void stopTunnel() {
        boolean wasActive = mStarting || mManagement != null;
        mHandler.removeCallbacks(mConnected);
        mHandler.removeCallbacks(mByteCount);
        mStarting = false;
        mManagement = null;
        if (wasActive)
            VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    public void endVpnService() {
        stopTunnel();
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mConnected);
        mHandler.removeCallbacks(mByteCount);
        mManagement = null;
        mStarting = false;
        super.onDestroy();
    }
}
