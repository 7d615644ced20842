/*
 * Builds an alert dialog from string resources with the policy's title and text and one close
 * button.
 */
package com.belvilio.telegram.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.belvilio.telegram.R;

/**
 * Shows the privacy policy text; opened from the FAQ.
 */
public class PrivacyPolicyDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener is enough, since AlertDialog dismisses itself after a button click.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_text)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
