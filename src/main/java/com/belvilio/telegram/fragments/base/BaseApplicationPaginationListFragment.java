/*
 * Common base for the app's paged list screens; its onResume only forwards to the parent's.
 */
package com.belvilio.telegram.fragments.base;

import com.artjoker.core.fragments.AbstractBasicListPagination;

public abstract class BaseApplicationPaginationListFragment extends AbstractBasicListPagination {

    @Override
    public void onResume() {
        super.onResume();

    }

}
