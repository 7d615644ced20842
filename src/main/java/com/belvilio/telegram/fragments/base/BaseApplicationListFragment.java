/*
 * Common base for the app's list screens; its onResume only calls the parent's.
 */
package com.belvilio.telegram.fragments.base;

import com.artjoker.core.fragments.AbstractBasicList;

public abstract class BaseApplicationListFragment extends AbstractBasicList {

    @Override
    public void onResume() {
        super.onResume();

    }
}
