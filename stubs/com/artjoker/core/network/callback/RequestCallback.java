// Stand-in for the maker's request callback interface, which no registry serves: the answer
// (or the errors) of the request with the given id, with the bundle given when it was sent.
package com.artjoker.core.network.callback;

import android.os.Bundle;

public interface RequestCallback {

    void onSuccess(int id, Object response, Bundle bundle);

    void onError(int id, Bundle bundle, Object errors);
}
