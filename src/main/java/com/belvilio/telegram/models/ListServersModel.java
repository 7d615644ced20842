/*
 * Gson model of a response that carries a list of servers under the "items" key; items stays null
 * when that key is absent.
 */
package com.belvilio.telegram.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Class ListServersModel
 */
public class ListServersModel {

    @Expose
    private ArrayList<ServerModel> items;

    public ArrayList<ServerModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<ServerModel> items) {
        this.items = items;
    }
}
