/*
 * Drives the connect screen's widgets. setConnected, setDisconnected and setConnecting swap the
 * button's label and enabled state; the first two also record in isChecked whether the VPN is
 * shown as on. disconnectedUpdateViews fills location and IP from a JSON string saved under
 * LOCATION_JSON, while updateViews fills them from the separate COUNTRY, CITY and IP entries. The
 * remaining helpers write a first-launch flag, open an email chooser and choose a TCP or UDP port
 * on a Launcher.
 */
package com.belvilio.telegram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.artjoker.tool.core.Preferences;
import com.belvilio.telegram.utils.Logger;
import com.belvilio.telegram.utils.Utils;
import com.vpn.api.models.responses.LocationModel;

import de.blinkt.openvpn.core.OpenVPNService;

import org.json.JSONException;
import org.json.JSONObject;

public class Logic {

    /**
     * Starts false; setConnected sets it true and setDisconnected false, while setConnecting
     * leaves it alone, so during connecting it still reports the earlier state.
     */
    private boolean isChecked = false;

    public void setServerName(TextView textView, String name) {
        textView.setText(name);
    };

    public void setConnected(Context ctx, Button btn) {
        btn.setText(ctx.getResources().getString(R.string.disconnect_title));
        btn.setEnabled(true);
        isChecked = true;
    };

    public void setDisconnected(Context ctx,Button btn) {
        btn.setText(ctx.getResources().getString(R.string.connect_title));
        btn.setEnabled(true);
        isChecked = false;
    };

    public void setConnecting(Context ctx,Button btn) {
        btn.setText(ctx.getResources().getString(R.string.state_connecting));
        // The button stays disabled, blocking repeated taps, until setConnected or setDisconnected
        // enables it again.
        btn.setEnabled(false);
    };

    public boolean isChecked() {
        return isChecked;
    };


    public void disconnectedUpdateViews(Context ctx, Preferences preferences, TextView tvAvatarTitle,
                                        TextView tvLocation, TextView tvIpAdress, TextView tvState) {
        if (tvAvatarTitle != null) {
            tvAvatarTitle.setText(R.string.avatar_title);
        }
        // With the empty default, new JSONObject throws JSONException and the catch absorbs it, so
        // when no location is saved both views keep their previous text.
        String locationString = preferences.getString("LOCATION_JSON", "");
        try {
            // при выключении показываем домашний город
            JSONObject jsonObject = new JSONObject(locationString);
            LocationModel locationModel = new LocationModel(jsonObject.getString("status"),jsonObject.getString("country"),
                    jsonObject.getString("city"), jsonObject.getString("query"));
            if (tvLocation != null) {
                // A country of "France" and a city of "Lyon" display as "France, Lyon".
                tvLocation.setText(jsonObject.getString("country") + ", " + jsonObject.getString("city"));
            }

            if (tvIpAdress != null) {
                tvIpAdress.setText( jsonObject.getString("query"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Runs whether or not parsing succeeded, so the raw stored JSON is logged either way.
        Logger.logLocation("updateViews - " + preferences.getString("LOCATION_JSON"));
    };

    public void updateViews(Context ctx, Preferences preferences, TextView tvAvatarTitle,
                            TextView tvLocation, TextView tvIpAdress, TextView tvState) {
        if (tvAvatarTitle != null) {
            tvAvatarTitle.setText(R.string.avatar_title);
        }

        if (tvLocation != null) {
            // Country and city are joined with no separator, so "France" and "Lyon" display as
            // "FranceLyon", unlike the comma form used in disconnectedUpdateViews.
            tvLocation.setText(preferences.getString(Constants.COUNTRY) + preferences.getString(Constants.CITY));
        }

        if (tvIpAdress != null) {
            tvIpAdress.setText(preferences.getString(Constants.IP));
        }

        if (tvState != null) {
            if (Utils.isServiceRunning(OpenVPNService.class.getName(), ctx)) {
            }
        }

        Logger.logLocation("updateViews - " + preferences.getString("LOCATION_JSON"));
    };

    public void setNotFirstLaunchSeconScreen(Preferences preferences) {
        // Stores false under the AUTHORIZED_PRIORITY_FIRST_LAUNCH key; nothing in this class sets
        // it back to true.
        preferences.putBoolean(Constants.AUTHORIZED_PRIORITY_FIRST_LAUNCH, false);
    }

    public void clickAnalysys(Activity ctx) {
    }

    public void sendEmail(Activity ctx) {
        // The message/rfc822 type limits the chooser to email-capable apps, and the recipient
        // comes from the corp_email string resource; if no activity can handle the intent, the
        // caught ActivityNotFoundException shows a short toast instead.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ctx.getResources().getString(R.string.corp_email)});


        try {
            ctx.startActivity(Intent.createChooser(emailIntent, ctx.getResources().getString(R.string.email_dialog_text)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.email_send_error), Toast.LENGTH_SHORT).show();
        }
    }

    public  void setDeepHideMode(boolean isChecked, Launcher launcher) {
        // Checked selects Launcher.TCP_PORT and unchecked selects Launcher.UDP_PORT; the parameter
        // shadows the isChecked field and does not change it.
        if (isChecked)
            launcher.setCurrentPort(Launcher.TCP_PORT);
        else {
            launcher.setCurrentPort(Launcher.UDP_PORT);
        }
    }

}
