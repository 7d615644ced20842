// Stand-in for the realtime database service (not served here): the snapshot of a path that
// holds no data.
package com.google.firebase.database;

import java.util.Collections;

public class DataSnapshot {

    DataSnapshot() {
    }

    public <T> T getValue(Class<T> valueType) {
        return null;
    }

    public Iterable<DataSnapshot> getChildren() {
        return Collections.emptyList();
    }
}
