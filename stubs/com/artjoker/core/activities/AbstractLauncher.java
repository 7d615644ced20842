// Stand-in for the maker's base launcher activity, which no registry serves: sets the content
// view, runs the subclass's set-up hooks, and hosts one fragment in a container (the initial
// fragment on a fresh start, the restored one handed back after a restart).
package com.artjoker.core.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

public abstract class AbstractLauncher extends Activity {

    /** Gives the fragment now in the content container. */
    protected final ContainerFragments fragmentManager = new ContainerFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutResId());
        initDependencies();
        initSocialNetworks();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(getContentViewContainerId(), getInitFragment())
                    .commit();
        } else {
            restoreFragment(getFragmentManager().findFragmentById(getContentViewContainerId()));
        }
    }

    protected abstract int getContentViewLayoutResId();

    protected abstract int getContentViewContainerId();

    protected abstract Fragment getInitFragment();

    protected abstract void restoreFragment(Fragment fragment);

    protected abstract void initViews();

    protected abstract void initDependencies();

    protected abstract void initSocialNetworks();

    /** Called by subclasses' screens when the shown fragment changes; nothing by default. */
    public void onChange(Fragment fragment) {
    }

    /** An event sent from a hosted screen; nothing by default. */
    public void onEvent(int event, Bundle bundle) {
    }

    public class ContainerFragments {

        public Fragment getCurrent() {
            return getFragmentManager().findFragmentById(getContentViewContainerId());
        }
    }
}
