/*
 * Collects shared string keys and integer codes as public static final fields, so callers name a
 * key by field instead of repeating its literal. Logic reads COUNTRY, CITY and IP as Preferences
 * keys and writes AUTHORIZED_PRIORITY_FIRST_LAUNCH. The ad-block keys fall into connect,
 * disconnect and start groups, each with per-provider variants. Because every field is a
 * compile-time constant, Java copies its value into each class that uses it, so a changed value
 * takes effect only where those classes are recompiled.
 */
package com.belvilio.telegram;

public class Constants {

    public static final String COM_UNLOCKMEVPN = "com.fenvotor";
    public static final String USER_EMAIL = "demo.user@mail.example";
    public static final String DEFAULT_VPN_PASSWORD = "VPN_PASSWORD_PLACEHOLDER";
    /**
     * Both suffix strings begin with '@' but differ after it, so an endsWith check against one
     * suffix never matches a string ending in the other.
     */
    public static final String SUFFIX_AUTH = "@TRYNET";
    public static final String IS_PAYED = "IS_PAYED";
    public static final  String SUFFIX_BOUGHHT = "@TRUENET";
    public static final String GOOGLE_TYPE_ACCOUNT = "com.google";
    /**
     * An int, unlike the string keys around it, so it is a value in itself rather than a lookup
     * key.
     */
    public static final int LOGIN_MAX_LENTH = 30;
    public static final  String INTENT_TAG = "INTENT_TAG";
    public static final  String LEVEL_TAG = "LEVEL_TAG";
    public static final  String RECEIVER_TAG = "RECEIVER_TAG";
    public static final  String BTN_ACTION = "check_btn";
    /**
     * Holds a status value rather than a key; the location JSON that Logic parses carries a
     * "status" field.
     */
    public static final String LOCATION_STATUS_FAILURE = "failure";
    public static final String COUNTRY = "COUNTRY";
    public static final String CITY= "CITY";
    /**
     * These keys are lowercase, unlike the uppercase ones around them, and string lookups are
     * case-sensitive, so the exact spelling matters; updateViews reads IP for the shown address.
     */
    public static final String EMAIL = "email";
    public static final String PASSWORD= "password";
    public static final String IP= "ip";
    public static final String DNS = "dns";
    public static final String SERVER_NAME = "serverName";
    public static final String MY_REAL_IP = "MY_REAL_IP";
    public static final String MY_REAL_COUNTRY = "MY_REAL_COUNTRY";
    public static final String MY_REAL_LOCATION = "MY_REAL_LOCATION";
    /**
     * Each of the three ad-block groups (connect, disconnect, start) has an ENABLED key with three
     * provider variants numbered 1 to 3, plus SHOW_COUNT, TYPE, NAME, FREQUENCY with its own three
     * provider variants, and CALL_COUNT.
     */
    public static final String AD_CONNECT_BLOCK_ENABLED = "AD_CONNECT_BLOCK_ENABLED";
    public static final String AD_CONNECT_BLOCK_ENABLED_PROVIDER1 = "AD_CONNECT_BLOCK_ENABLED_PROVIDER1";
    public static final String AD_CONNECT_BLOCK_ENABLED_PROVIDER2 = "AD_CONNECT_BLOCK_ENABLED_PROVIDER2";
    public static final String AD_CONNECT_BLOCK_ENABLED_PROVIDER3 = "AD_CONNECT_BLOCK_ENABLED_PROVIDER3";
    public static final String AD_CONNECT_BLOCK_SHOW_COUNT = "AD_CONNECT_BLOCK_SHOW_COUNT";//amount of time block will be shown
    /**
     * Only the connect group has this counter key alongside its SHOW_COUNT.
     */
    public static final String AD_CONNECT_BLOCK_SHOW_COUNTER = "AD_CONNECT_BLOCK_SHOW_COUNTER";//incremental value of shown time
    public static final String AD_CONNECT_BLOCK_TYPE = "AD_CONNECT_BLOCK_TYPE";//type of ad block
    public static final String AD_CONNECT_BLOCK_NAME = "AD_CONNECT_BLOCK_NAME";//name of block id or name
    public static final String AD_CONNECT_BLOCK_FREQUENCY = "AD_CONNECT_BLOCK_FREQUENCY";
    public static final String AD_CONNECT_BLOCK_FREQUENCY_PROVIDER1 = "AD_CONNECT_BLOCK_FREQUENCY_PROVIDER1";
    public static final String AD_CONNECT_BLOCK_FREQUENCY_PROVIDER2 = "AD_CONNECT_BLOCK_FREQUENCY_PROVIDER2";
    public static final String AD_CONNECT_BLOCK_FREQUENCY_PROVIDER3 = "AD_CONNECT_BLOCK_FREQUENCY_PROVIDER3";
    /**
     * A PERCENT_FREQUENCY key exists for the connect and start groups but not for disconnect.
     */
    public static final String AD_CONNECT_BLOCK_PERCENT_FREQUENCY = "AD_CONNECT_BLOCK_PERCENT_FREQUENCY";
    public static final String AD_CONNECT_BLOCK_CALL_COUNT = "AD_CONNECT_BLOCK_CALL_COUNT";//incremental count of connect screen calls
    public static final String AD_DISCONNECT_BLOCK_ENABLED = "AD_DISCONNECT_BLOCK_ENABLED";
    public static final String AD_DISCONNECT_BLOCK_ENABLED_PROVIDER1 = "AD_DISCONNECT_BLOCK_ENABLED_PROVIDER1";
    public static final String AD_DISCONNECT_BLOCK_ENABLED_PROVIDER2 = "AD_DISCONNECT_BLOCK_ENABLED_PROVIDER2";
    public static final String AD_DISCONNECT_BLOCK_ENABLED_PROVIDER3 = "AD_DISCONNECT_BLOCK_ENABLED_PROVIDER3";
    public static final String AD_DISCONNECT_BLOCK_SHOW_COUNT = "AD_DISCONNECT_BLOCK_SHOW_COUNT";//amount of time block will be shown
    /**
     * Its string is "AD_START_BLOC_TYPE", which matches neither this constant's name nor
     * AD_START_BLOCK_TYPE's string "AD_START_BLOCK_TYPE", so lookups through the two constants
     * reach separate entries.
     */
    public static final String AD_DISCONNECT_BLOCK_TYPE = "AD_START_BLOC_TYPE";//type of ad block
    public static final String AD_DISCONNECT_BLOCK_NAME = "AD_DISCONNECT_BLOCK_NAME";//name of block id or name
    public static final String AD_DISCONNECT_BLOCK_FREQUENCY = "AD_DISCONNECT_BLOCK_FREQUENCY";
    public static final String AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER1 = "AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER1";
    public static final String AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER2 = "AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER2";
    public static final String AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER3 = "AD_DISCONNECT_BLOCK_FREQUENCY_PROVIDER3";
    public static final String AD_DISCONNECT_BLOCK_CALL_COUNT = "AD_DISCONNECT_BLOCK_CALL_COUNT";
    /**
     * The string leaves out the _MS part of the constant's name, so a key built from the name's
     * text would not match it.
     */
    public static final String AD_START_BLOCK_INIT_TIME_MS = "AD_START_BLOCK_INIT_TIME";//time in miliseconds of start ad block init
    public static final String AD_START_BLOCK_TIME_DELAY_HOUR = "AD_START_BLOCK_TIME_DELAY_HOUR";// frequency of block showing in hours
    public static final String AD_START_BLOCK_TIME_READY = "AD_START_BLOCK_TIME_READY";
    /**
     * These three provider strings spell BLOC without the K, unlike AD_START_BLOCK_ENABLED below,
     * so use the fields rather than typing the key from the name.
     */
    public static final String AD_START_BLOCK_ENABLED_PROVIDER1 = "AD_START_BLOC_ENABLED_PROVIDER1";
    public static final String AD_START_BLOCK_ENABLED_PROVIDER2 = "AD_START_BLOC_ENABLED_PROVIDER2";
    public static final String AD_START_BLOCK_ENABLED_PROVIDER3 = "AD_START_BLOC_ENABLED_PROVIDER3";
    public static final String AD_START_BLOCK_ENABLED = "AD_START_BLOCK_ENABLED";
    public static final String AD_START_BLOCK_SHOW_COUNT = "AD_START_BLOCK_SHOW_COUNT";//amount of time block will be shown
    public static final String AD_START_BLOCK_TYPE = "AD_START_BLOCK_TYPE";//type of ad block
    public static final String AD_START_BLOCK_NAME = "AD_START_BLOCK_NAME";//name of block id or name
    public static final String AD_START_BLOCK_FREQUENCY = "AD_START_BLOCK_FREQUENCY";
    /**
     * Same BLOC spelling as the enabled-provider keys, so these strings also differ from the names
     * of their constants.
     */
    public static final String AD_START_BLOCK_FREQUENCY_PROVIDER1 = "AD_START_BLOC_FREQUENCY_PROVIDER1";
    public static final String AD_START_BLOCK_FREQUENCY_PROVIDER2 = "AD_START_BLOC_FREQUENCY_PROVIDER2";
    public static final String AD_START_BLOCK_FREQUENCY_PROVIDER3 = "AD_START_BLOC_FREQUENCY_PROVIDER3";
    public static final String AD_START_BLOCK_PERCENT_FREQUENCY = "AD_START_BLOCK_PERCENT_FREQUENCY";
    public static final String AD_START_BLOCK_CALL_COUNT = "AD_START_BLOCK_CALL_COUNT";
    public static final String AD_CURRENT_COUNT_CLICK = "AD_CURRENT_COUNT_CLICK";
    public static final String AD_INTERVAL_COUNT_CLICK = "AD_INTERVAL_COUNT_CLICK";
    public static final String AD_AFTER_COUNT_CLICK = "AD_AFTER_COUNT_CLICK";
    public static final String AD_BLOCK_SERVER_VERSION = "AD_BLOCK_SERVER_VERSION";
    public static final String AD_DELAY = "AD_DELAY";
    public static final String REGISTRATION_COMPLETED = "REGISTRATION_COMPLETED";
    public static final String SHOW_STEALTH_MODE = "SHOW_STEALTH_MODE";
    /**
     * Logic.setNotFirstLaunchSeconScreen writes false under the AUTHORIZED key of these three
     * launch flags.
     */
    public static final String BOUGHT_PRIORITY_FIRST_LAUNCH = "BOUGHT_PRIORITY_FIRST_LAUNCH";
    public static final String FREE_PRIORITY_FIRST_LAUNCH = "FREE_PRIORITY_FIRST_LAUNCH";
    public static final String AUTHORIZED_PRIORITY_FIRST_LAUNCH = "AUTHORIZED_PRIORITY_FIRST_LAUNCH";
    public static final String SERVER_PRIORITY = "SERVER_PRIORITY";
    /**
     * The codes take the values 1 to 6 and 8, each distinct, so each can serve as its own switch
     * case.
     */
    public static final int REG_RESPONSE_ERROR_FORGOT_PASSWORD = 8;
    public static final int REG_RESPONSE_ERROR_DEVICE_ABSENT = 6;
    public static final int REG_RESPONSE_ERROR_OS_ABSENT = 5;
    public static final int REG_RESPONSE_ERROR_PASSWORD_ABSENT = 4;
    public static final int REG_RESPONSE_ERROR_MIN_COUNT_PASSWORD = 3;
    public static final int REG_RESPONSE_ERROR_EMAIL_ABSENT = 2;
    public static final int REG_RESPONSE_ERROR_INVALID_EMAIL = 1;
    public static final String VPNKEYWORD = "1234567890";
    public static final String BANNER_LAYOUT_ID_TAG = "BANNER_LAYOUT_ID_TAG";
    public static final String PURCHASE_TAG = "PURCHASE_TAG";
    /**
     * Two distinct values, 0 and 1, that select between the purchase actions.
     */
    public static final int INSERT_PURCHASE = 0;
    public static final int SEND_PURCHASE = 1;
    public static final String USER_CONNECT_TIME = "USER_CONNECT_TIME";

    public static final int REGION_BLUE = 0;
    public static final int REGION_GRAY = 100;

    /**
     * UPDATE_MY_LOCATION and LOCATION_RESULT_CODE share the value 1, so a bare int cannot tell
     * them apart; each must be checked in its own context.
     */
    public static final int UPDATE_MY_LOCATION = 1;
    public static final int LOCATION_RESULT_CODE = 1;

    /**
     * The levels rise 0, 1, 2 from free through registration to bought, so a test such as level >=
     * LEVEL_REGISTRATION covers both registered and bought.
     */
    public static final int LEVEL_FREE = 0;
    public static final int LEVEL_REGISTRATION = 1;
    public static final int LEVEL_BOUGHT = 2;
}
