package com.belvilio.telegram;

import android.app.Activity;

import com.artjoker.tool.core.Preferences;
import com.belvilio.telegram.fragments.PostAuthorizationFragment;
import com.belvilio.telegram.models.Country;
import com.belvilio.telegram.models.ServerModel;
import com.belvilio.telegram.services.AppResultReceiver;
import com.belvilio.telegram.utils.ServersDBManager;
import com.belvilio.telegram.utils.Utils;
import com.vpn.api.models.responses.ServerResponse;

import java.util.ArrayList;

/**
 * Ties the main screen to the access level and to the Launcher's VPN connection.
 */
public class AppLevel {

    private Activity activity;
    private PostAuthorizationFragment fragment;

    public AppLevel(Activity activity, PostAuthorizationFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * The fragment is retained across configuration changes, so its current activity is preferred
     * to the one it was created with.
     */
    private Launcher getLauncher() {
        Activity current = fragment.getActivity();
        return (Launcher) (current != null ? current : activity);
    }

    public void initAppLevelViews(int priority) {
        setLevelViews(priority);
        // The fragment's receiver exists by now, so the location comes back to the screen.
        getLauncher().startLocationService();
    }

    private void setLevelViews(int priority) {
        Launcher launcher = getLauncher();
        switch (priority) {
            case Utils.Constants.Priorities.FREE_PRIORITY:
                launcher.headerViewFreePriorityDisable();
                launcher.infoViewEnable(true);
                break;
            case Utils.Constants.Priorities.AUTHORIZED_PRIORITY:
                launcher.headerViewsEnable();
                launcher.infoViewEnable(true);
                break;
            case Utils.Constants.Priorities.BOUGHT_PRIORITY:
                launcher.headerViewsEnable();
                launcher.infoViewEnable(false);
                break;
            default:
                launcher.headerViewsDisable();
                break;
        }
    }

    public void connectToVPN(Country country) {
        Launcher launcher = getLauncher();
        if (country != null) {
            launcher.setCurrentServerDNS(country.getRandomServerModel().getDns());
        }
        // false means nothing is coming (no server chosen), so the button goes back.
        if (!launcher.connect()) {
            fragment.mConnecting = false;
            fragment.setDisconnected();
        }
    }

    /**
     * Launcher shows the disconnected state and asks LocationService for the real location, which
     * it sends to the fragment's receiver.
     */
    public void disconnectFromVPN(AppResultReceiver receiver) {
        getLauncher().disconnect();
    }

    public void setChangesAfterResponse(ServerResponse response) {
        if (response == null)
            return;
        ServersDBManager serversDBManager = new ServersDBManager(getLauncher(), fragment.getLoaderManager(),
                new ArrayList<ServerModel>(), fragment);
        serversDBManager.setLoadedServerList(response);
        serversDBManager.putLoadedServers();
    }

    public void getAccessByLevelAfterResponse(ServerResponse response) {
        if (response == null)
            return;
        Launcher launcher = getLauncher();
        new Preferences(launcher, Launcher.class.getSimpleName()).putInt("SERVER_PRIORITY", response.getLevel());
        setLevelViews(response.getLevel());
    }
}
