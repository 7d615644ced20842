/*
 * Holds one navigation drawer entry: an icon resource id and its label text, both set by the
 * constructor.
 */
package com.belvilio.telegram.models;

/**
 * Class NavigationDrawerMenuItem
 */

public class NavigationDrawerMenuItem {

    public Integer icoId = null;
    public String menuItem = null;

    public NavigationDrawerMenuItem(int icoId, String menuItem) {
        this.icoId = icoId;
        this.menuItem = menuItem;
    }
}
