/*
 * Support contact dialog: the user types a message, and the send button hands it to an email app
 * through a chooser, addressed to a fixed support mailbox with a localized subject, then closes
 * the dialog. Views are bound and listeners attached in the constructor, so the dialog is ready as
 * soon as it is built.
 */
package com.belvilio.telegram.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilio.telegram.R;

public class WriteToSupport extends Dialog {
    public static final String TAG = "com.belvilio.telegram.dialogs.write_to_support";

    private EditText edtMessage = null;
    private Button btnSend = null;

    public static WriteToSupport newInstance(Context context){
        return new WriteToSupport(context);
    }

    public WriteToSupport(Context context) {
        super(context);
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_write_to_support);

        edtMessage = (EditText) this.findViewById(R.id.edtMessage);
        // The listener uses btnSend, which is assigned a few statements later; this works because
        // editor actions only arrive after the constructor returns.
        edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send button's enabled state changes only on an editor action such as the
                // keyboard's action key; blank or whitespace-only text disables it.
                btnSend.setEnabled(!v.getText().toString().trim().isEmpty());
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        btnSend = (Button) this.findViewById(R.id.btnAscDisconnect);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                // Uses the owner activity's string when an owner is set, otherwise the literal
                // "Support".
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        WriteToSupport.this.getOwnerActivity() != null ?
                        WriteToSupport.this.getOwnerActivity().getResources()
                                .getString(R.string.etwas_dialog_write_to_support_subject) : "Support");

                emailIntent.putExtra(Intent.EXTRA_TEXT, edtMessage.getText().toString());
                WriteToSupport.this.getContext().startActivity(Intent.createChooser(emailIntent,
                        WriteToSupport.this.getContext().getResources().getString(R.string.etwas_sending_email)));
                // Dismissed right after the chooser starts, whether or not a message is then sent.
                WriteToSupport.this.dismiss();
            }
        });
    }
}
