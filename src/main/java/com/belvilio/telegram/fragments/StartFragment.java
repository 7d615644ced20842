/*
 * Splash screen that waits three seconds and then replaces its activity with Launcher, using a
 * slide transition. A Timer thread fires once after 3000 ms and posts the switch to the main
 * thread. If the fragment is not both visible and resumed at that moment, the switch is not made:
 * needCommit is set instead, and onResume makes the switch later. needCommit is the only state
 * shared between the timer callback and the lifecycle methods.
 */
package com.belvilio.telegram.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.artjoker.core.views.ArtJokerViewsUtils;
import com.artjoker.tool.core.Preferences;
import com.belvilio.telegram.Launcher;
import com.belvilio.telegram.R;
import com.belvilio.telegram.fragments.base.BaseApplicationFragment;

import java.util.Timer;
import java.util.TimerTask;

public class StartFragment extends BaseApplicationFragment {

    /**
     * Written by the posted runnable on the main thread when the delay ends while the screen is in
     * the background. onResume reads it and clears it, so the deferred switch runs once.
     */
    private Boolean needCommit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_start;
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before Launcher starts, so a later resume of this fragment does not open
        // Launcher a second time.
        if (needCommit) {
            needCommit = false;
            Intent intent = new Intent(getActivity(), Launcher.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(View view) {
        new Preferences(getActivity(), Launcher.class.getSimpleName());
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.textView2), "fonts/OpenSans-Bold.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.textView3), "fonts/OpenSans-Semibold.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tvDescription), "fonts/OpenSans-Regular.ttf");

        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv1), "fonts/OpenSans-Light.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv2), "fonts/OpenSans-Light.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv3), "fonts/OpenSans-Light.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv4), "fonts/OpenSans-Light.ttf");

        // The task runs on the timer's own thread, where UI and activity calls cannot be made, so
        // the work is handed to a Handler on the main looper.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable openLauncher = new Runnable() {
                    @Override
                    public void run() {
                        // The check runs when the posted runnable executes on the main thread, not
                        // when the timer fired, so it reflects the fragment's state at that later
                        // moment.
                        if(isVisible() && isResumed()) {
                            Intent intent = new Intent(getActivity(), Launcher.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            // Not in the foreground: open the launcher once the fragment resumes
                            needCommit = true;
                        }
                    }
                };
                mainHandler.post(openLauncher);
                // The one task is done, so the timer's thread ends.
                timer.cancel();
            }
        }, 3000);
    }

    @Override
    public void onRefresh() {

    }
}
