// Stand-in for the maker's system helper, which no registry serves: a singleton that holds
// the application context.
package com.artjoker.tool.core;

import android.content.Context;

public class SystemHelper {

    private static SystemHelper instance;

    private Context context;

    private SystemHelper() {
    }

    public static synchronized SystemHelper getInstance() {
        if (instance == null) {
            instance = new SystemHelper();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
