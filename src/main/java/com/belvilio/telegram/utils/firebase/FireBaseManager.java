/*
 * Reads ad-block settings from the Firebase Realtime Database through one shared instance. Both
 * read methods fetch a node once, rather than keeping a listener attached, and hand the result to
 * a caller-supplied callback on Firebase's callback thread. checkBlocksVersion reads the "version"
 * number, which a caller can compare before calling checkBlocksInformationFromServer. That second
 * method maps each child of "adblocks" into an AdBlockModel. The two reads are independent, so no
 * particular call order is enforced.
 */
package com.belvilio.telegram.utils.firebase;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FireBaseManager {


    /**
     * Receives the mapped blocks. It is only called when at least one child was read.
     */
    public interface getAdBlocksCallback {
        void done(List<AdBlockModel> adblocks);
    }

    /**
     * Receives the version, or null when it is absent or the read failed.
     */
    public interface blocksVersionCallback {
        void done(Long versionNum);
    }

    private boolean logined = false;
    private String TAG = "com.unblocker.vpn.firemanager";

    private static FireBaseManager mInstance = null;

    private FireBaseManager() {
    }

    /**
     * Creates the instance lazily on the first call. The check-then-assign has no locking, so the
     * first call is expected from a single thread.
     */
    public static FireBaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new FireBaseManager();
        }
        return mInstance;
    }

    /**
     * Reads the "version" node once. versionNum is null when the node is absent or the read is
     * cancelled, and the callback still receives it.
     */
    public void checkBlocksVersion(final blocksVersionCallback callback) {
        // The path is resolved from the database root of the default Firebase app.
        DatabaseReference mDataReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference versionReference = mDataReference.child("version");
        versionReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Long versionNum = dataSnapshot.getValue(Long.class);
                if (callback != null) {
                    callback.done(versionNum);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("", "");
                if (callback != null) {
                    callback.done(null);
                }
            }
        });
    }

    /**
     * Reads every child of "adblocks" once and converts each child in snapshot order.
     */
    public void checkBlocksInformationFromServer(final getAdBlocksCallback callback) {
        DatabaseReference mDataReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference blockReference = mDataReference.child("adblocks");
        blockReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<AdBlockModel> blocks = new ArrayList<>();
                for (DataSnapshot block : dataSnapshot.getChildren()) {
                    // Mapping goes through AdBlockModel's public fields. Keys that match no field
                    // are ignored because of that class's annotation.
                    AdBlockModel blockModel = block.getValue(AdBlockModel.class);
                    blocks.add(blockModel);
                }
                // An empty or missing "adblocks" node produces no callback at all, so callers
                // cannot tell it apart from a request still in flight.
                if (callback != null && blocks != null && blocks.size() > 0)
                    callback.done(blocks);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike checkBlocksVersion, a cancelled read here never reaches the callback.
                Log.d("", "");
            }
        });
    }


}
