/*
 * Hosts StartFragment, the splash, as the activity's entire content view.
 */
package com.belvilio.telegram;

import android.app.Activity;
import android.os.Bundle;

import com.belvilio.telegram.fragments.StartFragment;

/**
 * Launcher activity: shows the splash screen, which opens Launcher.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new StartFragment())
                    .commit();
        }
    }
}
