/*
 * Reports in-app events to AppsFlyer: a purchase becomes an af_purchase event carrying revenue,
 * type, SKU and currency from the SkuDetails, and a button click becomes an event named after the
 * button type. Both calls return without sending when the context, or for purchases the SKU
 * details, is null.
 */
package com.belvilio.telegram.utils;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import ua.artjoker.in_app_billing.SkuDetails;

public class AppsFlyerHelper {

    public static void sendPurchase(Context context, SkuDetails skuDetails) {


        if (context == null || skuDetails == null) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        Log.e("sendPurchase", "sendPurchase");
        // Revenue is computed by Utils.getRevenue from the price string, not copied as text.
        eventValue.put("af_revenue", Utils.getRevenue(skuDetails.getPrice()));
        eventValue.put("af_content_type", skuDetails.getType());
        eventValue.put("af_content_id", skuDetails.getSku());
        eventValue.put("af_currency", skuDetails.getCurrency());

        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);

    }


    public static void sendButtonClick(Context context, String buttonType) {


        if (context == null) {
            return;
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_type", buttonType);
        // The button type serves both as the event name and as its af_content_type value.
        AppsFlyerLib.getInstance().trackEvent(context, buttonType, eventValue);

    }

}
