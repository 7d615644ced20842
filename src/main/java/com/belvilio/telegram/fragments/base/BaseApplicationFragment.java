/*
 * Base for fragments that show location data. While a fragment is resumed, it listens for local
 * LOCATION_UPDATE broadcasts and calls onLocationUpdated, which subclasses may override. The
 * receiver is registered in onResume and removed in onPause, which keeps the two calls paired.
 * updateLocationViews reads the LOCATION_JSON preference written by LocationService and fills
 * three text views, either from it or with a checking or no-connection message.
 */
package com.belvilio.telegram.fragments.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.artjoker.core.fragments.AbstractBasic;
import com.artjoker.tool.core.Preferences;
import com.google.gson.Gson;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.Logger;
import com.belvilio.telegram.utils.Utils;
import com.vpn.api.models.responses.LocationModel;

public abstract class BaseApplicationFragment extends AbstractBasic {

    /**
     * Action of the local broadcast; any sender must use this same string for the receiver to
     * react.
     */
    public static final String LOCATION_UPDATE = "location_update";

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_UPDATE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateLocation, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateLocation);
    }

    /**
     * Called on the main thread for each LOCATION_UPDATE received between onResume and onPause;
     * empty by default.
     */
    public void onLocationUpdated() {

    }

    private BroadcastReceiver updateLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLocationUpdated();
        }
    };

    /**
     * With a stored location, it caches MY_REAL_IP and "Country, City" in preferences and fills
     * city and ip; for example, "Germany" and "Berlin" become "Germany, Berlin". The country view
     * is left as it was in that case. With no stored location, all three views show the checking
     * text if a connection exists, else the no-connection text.
     */
    protected void updateLocationViews(TextView city, TextView ip, TextView country) {
        Preferences preferences = new Preferences(getActivity(), Launcher.class.getSimpleName());
        String location = preferences.getString("LOCATION_JSON");
        // A missing or empty preference parses to null, which leads to the else branch.
        LocationModel locationModel = new Gson().fromJson(location, LocationModel.class);
        if (locationModel != null && !location.isEmpty()) {
            preferences.putString("MY_REAL_IP", locationModel.getQuery());
            preferences.putString("MY_REAL_LOCATION", locationModel.getCountry() + ", " + locationModel.getCity());
            city.setText(locationModel.getCountry() + ", " + locationModel.getCity());
            ip.setText(locationModel.getQuery());
        } else {
            if (Utils.isValidInternetConnection(getActivity())) {
                city.setText(getResources().getString(R.string.checking));
                ip.setText(getResources().getString(R.string.checking));
                country.setText(R.string.checking);
            } else {
                city.setText(getResources().getString(R.string.no_internet_connection));
                ip.setText(getResources().getString(R.string.no_internet_connection));
                country.setText(R.string.no_internet_connection);
            }

        }
        Logger.logLocation("updateLocationViews - " + preferences.getString("LOCATION_JSON"));
    }
}
