package com.vpn.api.models.responses;

/**
 * The API's HTML ad: shown when active is 1, on every showRate-th connect.
 */
public class AdDataResponse {

    private String html;
    private int active;
    private int showRate;

    public String getHtml() {
        return html;
    }

    public int getActive() {
        return active;
    }

    public int getShowRate() {
        return showRate;
    }
}
