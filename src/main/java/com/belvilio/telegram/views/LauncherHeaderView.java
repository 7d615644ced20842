/*
 * Inflates its own layout into itself and routes clicks on its two buttons to the one
 * HeaderCallback that the owner sets. Both buttons listen from construction, so clicks before
 * setHeaderCallback are dropped. showAdFree uses GONE, so a hidden info button takes no layout
 * space.
 */
package com.belvilio.telegram.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvilio.telegram.R;

/**
 * The Launcher's header: a menu button and an info (ad-free offer) button.
 */
public class LauncherHeaderView extends RelativeLayout implements View.OnClickListener {

    public interface HeaderCallback {
        void onMenuClick();

        void onInfoClick();
    }

    private View menu;
    private View info;
    private HeaderCallback headerCallback;

    public LauncherHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view as the root, the layout's views become its children, which the
        // findViewById calls below rely on.
        inflate(context, R.layout.view_launcher_header, this);
        menu = findViewById(R.id.btn_menu);
        info = findViewById(R.id.btn_info);
        menu.setOnClickListener(this);
        info.setOnClickListener(this);
    }

    public void setHeaderCallback(HeaderCallback headerCallback) {
        this.headerCallback = headerCallback;
    }

    public View getMenu() {
        return menu;
    }

    public View getInfo() {
        return info;
    }

    public void showAdFree(boolean show) {
        info.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (headerCallback == null)
            return;
        // Buttons are matched by identity against the stored views, not by id.
        if (v == menu) {
            headerCallback.onMenuClick();
        } else if (v == info) {
            headerCallback.onInfoClick();
        }
    }
}
