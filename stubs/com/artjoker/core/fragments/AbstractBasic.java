// Stand-in for the maker's base fragment, which no registry serves: inflates getLayoutId(),
// then lets the subclass set up views, listeners and content.
package com.artjoker.core.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractBasic extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initListeners(view);
        initContent();
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract int getHeaderIconsPolicy();

    protected abstract void initViews(View view);

    public abstract void onRefresh();

    protected void initListeners(View view) {
    }

    protected void initContent() {
    }
}
