// Stand-in for the maker's Retrofit callback, which no registry serves: passes a Retrofit 1.9
// answer or error on to a fragment that implements RequestCallback, only while the fragment is
// still added to its activity.
package com.artjoker.core.network.callback;

import android.app.Fragment;
import android.os.Bundle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SimpleFragmentCallback<T> implements Callback<T> {

    private final Fragment fragment;
    private final RequestCallback callback;
    private final int id;
    private final Bundle bundle;

    public <F extends Fragment & RequestCallback> SimpleFragmentCallback(F fragment, int id, Bundle bundle) {
        this.fragment = fragment;
        this.callback = fragment;
        this.id = id;
        this.bundle = bundle;
    }

    @Override
    public void success(T response, Response rawResponse) {
        if (fragment.isAdded()) {
            callback.onSuccess(id, response, bundle);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            callback.onError(id, bundle, error);
        }
    }
}
