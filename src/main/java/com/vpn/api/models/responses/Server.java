/*
 * Read-only entry: every field has a getter and no setter, so values come from parsing the
 * response; region is a long.
 */
package com.vpn.api.models.responses;

/**
 * One server of ServerResponse's data.
 */
public class Server {

    private String name;
    private String ip;
    private String city;
    private String country;
    private long region;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getRegion() {
        return region;
    }
}
