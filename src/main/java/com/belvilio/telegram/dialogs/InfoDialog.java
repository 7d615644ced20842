/*
 * A plain Dialog with a title, body text, a close button and a colourable body to which image
 * banners can be appended; callers configure it through the setters after construction.
 */
package com.belvilio.telegram.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.telegram.R;

public class InfoDialog extends Dialog implements View.OnClickListener {
    // Views
    private TextView        text;
    private TextView        title;
    private ImageButton     close;
    private RelativeLayout  body;


    /**
     * Constructor
     */
    public InfoDialog(Context context) {
        super(context);
        // The title feature has to be requested before setContentView, since Android rejects
        // feature requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_dialog);
        // A transparent window background lets only the layout's own shapes and colours show
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        text = (TextView) findViewById(R.id.tv_text);
        title = (TextView) findViewById(R.id.tv_title);
        close = (ImageButton) findViewById(R.id.ib_close);
        body = (RelativeLayout) findViewById(R.id.body_of_dialog);
        // Set listener
        close.setOnClickListener(this);
    }


    /**
     * Method to set dialog color
     */
    public void setColor(int color) {
        // The close button gets the same colour so it blends into the body.
        body.setBackgroundColor(color);
        close.setBackgroundColor(color);
    }


    /**
     * Method to set description text
     */
    public void setText(String t) {
        text.setText(t);
    }


    /**
     * Method to set title
     */
    public void setTitle(String t) {
        title.setText(t);
    }


    /**
     * Method to add banner
     */
    public void addBanner(ImageView banner) {
        // Each call appends one more view to the body; where the banner sits depends on its own
        // layout params inside the RelativeLayout.
        body.addView(banner);
    }


    /***********************    Click Listener     ************************/
    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, and any other id falls through
        // without action.
        switch (v.getId()) {
            // Close Dialog
            case R.id.ib_close:
                dismiss();
                break;
        }
    }
}
