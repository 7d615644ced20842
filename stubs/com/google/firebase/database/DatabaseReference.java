// Stand-in for the realtime database service (not served here): a path in a database that
// holds no data, so every read delivers an empty snapshot on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot());
            }
        });
    }
}
