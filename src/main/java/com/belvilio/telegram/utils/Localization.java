/*
 * Switches the app's locale: the JVM default locale is remembered at construction, and the class
 * can either reapply it or switch to a locale built from a language code. Each switch sets both
 * Locale.getDefault and the context's resource configuration, so later resource lookups use it.
 */
package com.belvilio.telegram.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class Localization {

    private Locale currentLocale;
    private Locale newLocale;

    private Context context;

    public Localization(Context context) {
        this.context = context;
        currentLocale = Locale.getDefault();
    }

    public void setCurrentLocale() {
        changeLocale(currentLocale);
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setNewLocale(String language) {
        newLocale = new Locale(language);
        changeLocale(newLocale);
    }

    public Locale getNewLocale() {
        return newLocale;
    }

    /**
     * A fresh Configuration carrying only the locale is pushed to the context's resources.
     */
    void changeLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }
}
