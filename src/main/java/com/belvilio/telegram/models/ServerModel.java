/*
 * Gson model of one server entry, holding ip, region, country, dns, city and category, with plain
 * getters and setters. Country groups these entries, taking its code from the dns field and its
 * name from country. The numeric fields region and category read as 0 when the JSON lacks them.
 */
package com.belvilio.telegram.models;

import com.google.gson.annotations.Expose;

/**
 * Class ServerModel
 */

public class ServerModel {

    @Expose
    private String ip;
    @Expose
    private long region;
    @Expose
    private String country;
    @Expose
    private String dns;
    @Expose
    private String city;
    @Expose
    private long category;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getRegion() {
        return region;
    }

    public void setRegion(long region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Lists every field except category, for example "[ region = 2 country = X ip = ... ]".
        return "[ region = " + region + " country = " + country + " ip = " + ip + " dns = " + dns + " city = " + city + " ]";
    }
}
