/*
 * Location lookup result: a status, a country, a city and the queried address, with an empty
 * constructor and one that sets all four fields.
 */
package com.vpn.api.models.responses;

/**
 * The address-location server's answer; also stored as JSON under LOCATION_JSON.
 */
public class LocationModel {

    private String status;
    private String country;
    private String city;
    private String query;

    public LocationModel() {
    }

    public LocationModel(String status, String country, String city, String query) {
        this.status = status;
        this.country = country;
        this.city = city;
        this.query = query;
    }

    /**
     * status has a getter only, so in code it can be set only through the constructor.
     */
    public String getStatus() {
        return status;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
