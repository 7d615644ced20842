/*
 * Plain data holder for one ad block as stored under the Firebase "adblocks" node; FireBaseManager
 * fills it by reflection through the public fields and the empty constructor. Each block carries
 * its own list of ProviderModel entries, which providersToString flattens into one text value.
 */
package com.belvilio.telegram.utils.firebase;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys in the database node that match no public field are skipped instead of failing the mapping.
 */
@IgnoreExtraProperties
public class AdBlockModel {

    public String name;
    public boolean enabled = false;
    public int frequency = 0;
    /**
     * The second constructor never sets this field, so objects built that way always keep 3 unless
     * a caller changes it.
     */
    public int percentFrequency = 3;
    public List<ProviderModel> providers = new ArrayList<>();
    public int type = 0;
    public int timeDelayHour = 0;

    /**
     * Needed so DataSnapshot.getValue(AdBlockModel.class) can create the object before filling its
     * fields.
     */
    public AdBlockModel() {

    }

    public AdBlockModel(String name, int frequency, boolean enabled, List<ProviderModel> providers,
                        int imageType, int timeDelayHour) {
        this.name = name;
        this.enabled = enabled;
        this.frequency = frequency;
        this.providers = providers;
        this.type = imageType;
        this.timeDelayHour = timeDelayHour;
    }

    /**
     * Joins each provider's toString between braces, with a comma after every entry, including the
     * last: two providers give "{[...],[...],}", and an empty list gives "{}".
     */
    public String providersToString() {
        String strngProviders = "{";
        for (int i = 0; i < providers.size(); i++) {
            String p = providers.get(i).toString();
            strngProviders += p;
            strngProviders += ",";
        }
        strngProviders += "}";
        return strngProviders;
    }

}
