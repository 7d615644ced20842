package com.vpn.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for the API's requests.
 */
public class Network {

    /**
     * HTTP Basic: "Basic " and the Base64 of "user:password".
     */
    public static String encodeCredentialsForBasicAuthorization(String user, String password) {
        String credentials = user + ":" + password;
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
