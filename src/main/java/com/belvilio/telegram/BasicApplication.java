package com.belvilio.telegram;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvilio.telegram.utils.ApplicationHolder;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The application: keeps the chosen server's DNS and the bound VPN service for the screens.
 */
public class BasicApplication extends Application {

    private String currentServerDNS;
    private OpenVPNService mService = null;
    /**
     * Set once bindService has been asked, so later calls of initServices do not bind again.
     */
    private boolean mBound = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A host may connect without the service's binder (null); the service then stays unset.
            if (service instanceof OpenVPNService.LocalBinder) {
                mService = ((OpenVPNService.LocalBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationHolder.getInstance().setApplication(this);
    }

    public void setCurrentServerDNS(String currentServerDNS) {
        this.currentServerDNS = currentServerDNS;
    }

    public String getCurrentServerDNS() {
        return currentServerDNS;
    }

    public void initServices() {
        if (!mBound) {
            Intent intent = new Intent(this, OpenVPNService.class);
            mBound = bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Null until the service is bound.
     */
    public OpenVPNService getmService() {
        return mService;
    }

    public boolean getAdAllowed() {
        return true;
    }
}
