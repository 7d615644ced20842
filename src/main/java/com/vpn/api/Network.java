package com.vpn.api;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Helpers for the API's requests.
 */
public class Network {

    /**
     * HTTP Basic: "Basic " and the Base64 of "user:password".
     */
    public static String encodeCredentialsForBasicAuthorization(String user, String password) {
        String credentials = user + ":" + password;
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }
}
