/*
 * Shows one banner screen whose layout resource is chosen by the caller. newInstance stores the
 * layout id in the arguments, and the base class later reads it through getLayoutId and passes the
 * inflated view to initViews. initViews sets Open Sans fonts on the title and four text lines and
 * makes the back button behave like the system back key.
 */
package com.belvilio.telegram.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.artjoker.core.fragments.AbstractBasic;
import com.artjoker.core.views.ArtJokerViewsUtils;
import com.belvilio.telegram.R;

public class BannerContentFragment extends AbstractBasic {

    /**
     * Use this factory, not the plain constructor: without the bundle, getArguments() is null and
     * getLayoutId fails.
     */
    public static BannerContentFragment newInstance(int layoutId) {
        BannerContentFragment fragment = new BannerContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BANNER_LAYOUT_ID_TAG", layoutId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The key must match the one written in newInstance; if it is missing, the fallback is 0.
        return getArguments().getInt("BANNER_LAYOUT_ID_TAG", 0);
    }

    @Override
    protected int getHeaderIconsPolicy() {
        return 0;
    }

    @Override
    protected void initViews(View view) {
        // Every layout passed to newInstance must define tvTitle, tv1 to tv4 and imgbtnBack,
        // because all of them are looked up here.
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tvTitle), "fonts/OpenSans-Semibold.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv1), "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv2), "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv3), "fonts/OpenSans-Regular.ttf");
        ArtJokerViewsUtils.setCustomFont(getActivity(), (TextView) view.findViewById(R.id.tv4), "fonts/OpenSans-Regular.ttf");
        view.findViewById(R.id.imgbtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh() {

    }
}
