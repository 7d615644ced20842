package com.vpn.api.models.responses;

/**
 * The registration answer: error is -1 on success, else the failure's code.
 */
public class RegAuthResponse {

    private int error;

    public int getError() {
        return error;
    }
}
