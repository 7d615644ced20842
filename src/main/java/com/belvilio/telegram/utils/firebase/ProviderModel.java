/*
 * One ad provider entry inside an AdBlockModel, mapped from Firebase by its public fields. Its
 * toString output is what AdBlockModel.providersToString concatenates.
 */
package com.belvilio.telegram.utils.firebase;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class ProviderModel {

    /**
     * The empty-string defaults remain when the database node lacks these keys, so toString prints
     * blanks rather than "null" in that case.
     */
    public String name = "";
    public String provider = "";
    public boolean enabled = false;
    public int frequency = 0;

    public ProviderModel() {
        // Default constructor required for calls to DataSnapshot.getValue(ProviderModel.class)
    }

    public ProviderModel(String providerName, String providerCodeIdentifer, boolean isEnabled, int providerFrequency) {
        this.name = providerName;
        this.provider = providerCodeIdentifer;
        this.enabled = isEnabled;
        this.frequency = providerFrequency;
    }

    @Override
    public String toString() {
        // For example, name "a", frequency 2, enabled true and provider "x" give "[ name : a,
        // frequency : 2, enabled : true, provider : x ]".
        return "[ name : " + name + ", frequency : " + frequency + ", enabled : " + enabled + ", provider : " + provider + " ]";
    }

}
