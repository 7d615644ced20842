/*
 * Custom RelativeLayout that inflates the menu_drawer layout into itself when it is built from
 * XML. Any click delivered to its onClick is forwarded as the clicked view's id to whichever
 * DrawerCallback was set last.
 */
package com.belvilio.telegram.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilio.telegram.R;

public class NavigationDrawer extends RelativeLayout implements View.OnClickListener {

    private DrawerCallback drawerCallback;

    public NavigationDrawer(Context context, AttributeSet attributes) {
        super(context, attributes);
        initHolder();
    }

    private void initHolder() {
        // Allows the framework to save and restore this view's state, which requires the view to
        // have an id.
        setSaveEnabled(true);
        initViews();
    }

    private void initViews() {
        // Passing this view as the root with attach set to true adds the inflated children
        // directly under the drawer.
        LayoutInflater.from(getContext()).inflate(R.layout.menu_drawer, this, true);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is set are dropped silently.
        if(drawerCallback != null) {
            drawerCallback.onMenuItemClick(v.getId());
        }
    }

    public final void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    public interface DrawerCallback {
        public void onMenuItemClick(int itemId);
    }

}
