/*
 * Fetches a LocationModel from Communicator's location server on the IntentService worker thread
 * and stores it. Without a connection, it builds a placeholder that carries the no-connection text
 * instead. The result is saved as JSON under LOCATION_JSON in the preferences named after
 * Launcher, which BaseApplicationFragment reads. When the intent's INTENT_TAG equals
 * UPDATE_MY_LOCATION, it also replies through the intent's ResultReceiver with the IP, the country
 * and "Country, City".
 */
package com.belvilio.telegram.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.artjoker.tool.core.Preferences;
import com.google.gson.Gson;
import com.belvilio.telegram.Constants;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.utils.Utils;
import com.vpn.api.Communicator;
import com.vpn.api.models.responses.LocationModel;

public class LocationService extends IntentService {


    public LocationService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor; the name passed up only
     * labels the worker thread.
     */
    public LocationService() {
        super(LocationService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        com.belvilio.telegram.utils.Logger.logLocation("onHandleIntent");
        Preferences preferences = new Preferences(this, Launcher.class.getSimpleName());
        preferences.getString("LOCATION_JSON", "");
        LocationModel location;
        if (Utils.isValidInternetConnection(getApplicationContext())) {
            try {
                location = Communicator.getLocationServer().getLocation();
                // A reply with status "fail" is still stored, but with city and query replaced by
                // the server-down text and country blanked. "Country, City" then becomes ", "
                // followed by that text.
                if (location != null && location.getStatus().equals("fail")) {
                    location.setCity(getResources().getString(R.string.location_server_down));
                    location.setQuery(getResources().getString(R.string.location_server_down));
                    location.setCountry("");
                }
            } catch (Exception e) {
                // On any exception it returns without writing, so the previously stored
                // LOCATION_JSON stays in place. An intent that expects a reply gets the error text.
                e.printStackTrace();
                if (intent != null && intent.getIntExtra(Constants.INTENT_TAG, -1) == Constants.UPDATE_MY_LOCATION)
                    updateTextViews(setErrorLocationModel(null), intent);
                return;
            }
        } else {
            // Offline placeholder: country and query carry the no-connection text and city is
            // empty, so the location line reads as that text followed by ", ".
            location = new LocationModel();
            location.setCountry(getResources().getString(R.string.no_internet_connection));
            location.setCity("");
            location.setQuery(getResources().getString(R.string.no_internet_connection));
        }
        Gson gson = new Gson();
        String json = gson.toJson(location);
        preferences.putString("LOCATION_JSON", json);
        com.belvilio.telegram.utils.Logger.logLocation("LocationService - " + preferences.getString("LOCATION_JSON"));
        // Only intents with INTENT_TAG equal to UPDATE_MY_LOCATION expect a reply. Those intents
        // must carry a ResultReceiver under RECEIVER_TAG.
        if (intent != null && intent.getIntExtra(Constants.INTENT_TAG, -1) == Constants.UPDATE_MY_LOCATION) {
            // location is null only when the location server returned null; in that case the
            // server-error model is sent instead.
            if (location != null) {
                updateTextViews(location, intent);
            } else {
                updateTextViews(setErrorLocationModel(location), intent);
            }
        }
    }

    /**
     * Sends LOCATION_RESULT_CODE with the IP, the country and "Country, City".
     */
    private void updateTextViews(LocationModel locationServer, Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(Constants.RECEIVER_TAG);
        Bundle bundle = new Bundle();
        bundle.putString("MY_REAL_IP", locationServer.getQuery());
        bundle.putString("MY_REAL_COUNTRY", locationServer.getCountry());
        bundle.putString("MY_REAL_LOCATION", locationServer.getCountry() + ", " + locationServer.getCity());
        receiver.send(Constants.LOCATION_RESULT_CODE, bundle);
    }

    /**
     * Ignores its argument and builds a new model in which country and query hold the server-error
     * text and city is empty.
     */
    private LocationModel setErrorLocationModel(LocationModel location) {
        location = new LocationModel();
        location.setCountry(getResources().getString(R.string.server_error));
        location.setCity("");
        location.setQuery(getResources().getString(R.string.server_error));
        return location;
    }
}
