/*
 * Maps lowercase two-letter country keys to drawable resource ids: one map holds small flag icons
 * and the other holds country images. The single instance is built eagerly when the class loads,
 * which Java class initialization makes happen once. Lookups never fail, because unknown keys fall
 * back to a default drawable.
 */
package com.belvilio.telegram.utils;

import com.belvilio.telegram.R;

import java.util.HashMap;
import java.util.Map;

public class CountryHelper {
    private static CountryHelper ourInstance = new CountryHelper();
    /**
     * Flag icons for 35 keys, looked up by getFlag.
     */
    private Map<String, Integer> flags = null;
    /**
     * Country images for 33 keys. Unlike the flag map, this map has no entry for "in" or "cf".
     */
    private Map<String, Integer> countries = null;

    public static CountryHelper getInstance() {
        return ourInstance;
    }


    private CountryHelper() {
        // Keys are matched exactly, so callers must pass the same lowercase strings used here,
        // such as "uk" for the United Kingdom; "UK" or "gb" would get the fallback.
        flags = new HashMap<>();
        flags.put("au", R.drawable.flag_australia);
        flags.put("ca", R.drawable.flag_canada);
        flags.put("de", R.drawable.flag_germany);
        flags.put("in", R.drawable.flag_india);
        flags.put("mx", R.drawable.flag_mexico);
        flags.put("ru", R.drawable.flag_russia);
        flags.put("us", R.drawable.flag_usa);
        flags.put("jp", R.drawable.flag_japan);
        flags.put("uk", R.drawable.flag_united_kingdom);
        flags.put("ch", R.drawable.flag_switzerland);
        flags.put("se", R.drawable.flag_sweden);
        flags.put("sg", R.drawable.flag_singapore);
        flags.put("nl", R.drawable.flag_netherlands);
        flags.put("my", R.drawable.flag_malaysia);
        flags.put("be", R.drawable.flag_belgium);
        flags.put("at", R.drawable.flag_austria);
        flags.put("it", R.drawable.flag_italy);
        flags.put("za", R.drawable.flag_sa);
        flags.put("cn", R.drawable.flag_china);
        flags.put("hk", R.drawable.flag_hong_kong);
        flags.put("dk", R.drawable.flag_denmark);
        flags.put("fr", R.drawable.flag_france);
        flags.put("ie", R.drawable.flag_ireland);
        flags.put("no", R.drawable.flag_norway);
        flags.put("es", R.drawable.flag_spain);
        flags.put("cf", R.drawable.flag_car);
        flags.put("ua", R.drawable.flag_ukraine);
        flags.put("cl", R.drawable.flag_chile);
        flags.put("il", R.drawable.flag_israel);
        flags.put("pl", R.drawable.flag_poland);
        flags.put("ro", R.drawable.flag_romania);
        flags.put("si", R.drawable.flag_slovenia);
        flags.put("tr", R.drawable.flag_turkey);
        flags.put("bg", R.drawable.flag_bulgaria);
        flags.put("lt", R.drawable.flag_lithuania);

        // Each entry here pairs a key with an image in the country_ drawable set, parallel to the
        // flag map above but without "in" and "cf".
        countries = new HashMap<>();
        countries.put("au", R.drawable.country_australia);
        countries.put("ca", R.drawable.country_canada);
        countries.put("de", R.drawable.country_germany);
        countries.put("mx", R.drawable.country_mexico);
        countries.put("ru", R.drawable.country_russia);
        countries.put("us", R.drawable.country_usa);
        countries.put("jp", R.drawable.country_japan);
        countries.put("uk", R.drawable.country_united_kingdom);
        countries.put("ch", R.drawable.country_switzerland);
        countries.put("se", R.drawable.country_sweden);
        countries.put("sg", R.drawable.country_singapore);
        countries.put("nl", R.drawable.country_netherlands);
        countries.put("my", R.drawable.country_malaysia);
        countries.put("be", R.drawable.country_belgium);
        countries.put("at", R.drawable.country_austria);
        countries.put("it", R.drawable.country_italy);
        countries.put("za", R.drawable.country_sa);
        countries.put("cn", R.drawable.country_china);
        countries.put("hk", R.drawable.country_hong_kong);
        countries.put("dk", R.drawable.country_denmark);
        countries.put("fr", R.drawable.country_france);
        countries.put("ie", R.drawable.country_ireland);
        countries.put("no", R.drawable.country_norway);
        countries.put("es", R.drawable.country_spain);
        countries.put("ua", R.drawable.country_ukraine);
        countries.put("cl", R.drawable.country_chile);
        countries.put("il", R.drawable.country_israel);
        countries.put("pl", R.drawable.country_poland);
        countries.put("ro", R.drawable.country_romania);
        countries.put("si", R.drawable.country_slovenia);
        countries.put("tr", R.drawable.country_turkey);
        countries.put("bg", R.drawable.country_bulgaria);
        countries.put("lt", R.drawable.country_lithuania);

    }

    public int getFlag(String country) {
        // An unknown or null key yields flag_no_flag, since a HashMap reports false from
        // containsKey(null) when no null key was stored. Example: getFlag("gb") returns
        // flag_no_flag.
        return (flags.containsKey(country)) ? flags.get(country) : R.drawable.flag_no_flag;
    }

    public int getCountry(String country) {
        // An unknown key yields the generic map drawable; for example, getCountry("in") returns
        // R.drawable.map, even though getFlag("in") finds a flag.
        return (countries.containsKey(country)) ? countries.get(country) : R.drawable.map;
    }
}
