// Stand-in for the maker's bundle builder, which no registry serves: chained puts into a Bundle.
package com.artjoker.core;

import android.os.Bundle;

public class CommonBundleBuilder {

    private final Bundle bundle = new Bundle();

    public CommonBundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public CommonBundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
