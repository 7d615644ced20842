/*
 * Holds a list of ad blocks and drives database loads through the given LoaderManager, acting as
 * its own loader callback. putBlocksToDB and getBlocksFromDB restart loaders under the two
 * LoadersIDs. onLoadFinished then routes each result by loader id. Read results reach the caller
 * through ServersBlockAccessors, and an empty cursor yields the built-in default list instead.
 */
package com.belvilio.telegram.utils.ad;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.artjoker.core.CommonBundleBuilder;
import com.belvilio.telegram.utils.firebase.AdBlockModel;
import com.belvilio.telegram.utils.firebase.ProviderModel;

import java.util.ArrayList;
import java.util.List;

public class AdBlockDBManager implements LoaderManager.LoaderCallbacks {

    public static interface  LoadersIDs {
        int INSERT_BLOCKS_LOADER    = 1;
        int GET_BLOCKS_LOADER       = 2;
    }

    public static interface ServersBlockAccessors {
        void onBlocksFromDB(List<AdBlockModel> blocks);
    }

    private Context context;
    private LoaderManager loaderManager;
    private List<AdBlockModel> mBlocks;
    private ServersBlockAccessors callback;

    public AdBlockDBManager(Context context, LoaderManager loaderManager, ServersBlockAccessors callback) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.callback = callback;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * The list is stored before putBlocksToDB runs, because that method reads mBlocks rather than
     * a parameter.
     */
    public void insertAddBlockData(List<AdBlockModel> blocks) {
        mBlocks = blocks;
        putBlocksToDB();
    }

    public List<AdBlockModel> createDefaoultAbBlocsData() {
        // init default values

        ArrayList<AdBlockModel> priorityList = new ArrayList<>(3);
        ArrayList<ProviderModel> providerList = new ArrayList<>(2);

        providerList.add(new ProviderModel("AdMob", "", true,1));
        providerList.add(new ProviderModel("Appodeal", "", true,1));
        // The default is one enabled block that holds both providers.
        priorityList.add(new AdBlockModel("",1,true, providerList,0,0));
        return priorityList;
    }

    public List<AdBlockModel> getBlocks() {
        return this.mBlocks;
    }

    public LoaderManager getLoaderManager() {
        return this.loaderManager;
    }

    public void getBlocksFromDB() {
        // restartLoader, unlike initLoader, starts a new load under the same id instead of reusing
        // a finished one. forceLoad then starts it at once.
        getLoaderManager().restartLoader(LoadersIDs.GET_BLOCKS_LOADER, new CommonBundleBuilder().build(), this).forceLoad();
    }

    public void putBlocksToDB() {
        // A null list starts no loader and only logs.
        if(mBlocks != null) {
            getLoaderManager().restartLoader(LoadersIDs.INSERT_BLOCKS_LOADER, null, this).forceLoad();
            Log.e("onServersFromDB"," loadedServerList = full");
        } else Log.e("onServersFromDB"," loadedServerList = empty");
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, final Object cursor) {

        switch (loader.getId()) {
            case LoadersIDs.GET_BLOCKS_LOADER:
                // A null or already closed cursor reports nothing to the callback.
                if (cursor != null && !((Cursor) cursor).isClosed()) {

                    // moveToFirst fails only when the cursor has no rows, and then the defaults
                    // are sent instead.
                    if (!((Cursor) cursor).moveToFirst()) {
                        callback.onBlocksFromDB(createDefaoultAbBlocsData());
                        return;
                    }

                    // The list's capacity is sized to the cursor's row count.
                    List<AdBlockModel> blocks = new ArrayList<AdBlockModel>(((Cursor) cursor).getCount());

                    ((Cursor) cursor).isClosed();

                    ((Cursor) cursor).moveToFirst();

                    ((Cursor) cursor).getCount();

                    ((Cursor) cursor).close();
                    // The cursor is closed just above, so only the list is handed on.
                    callback.onBlocksFromDB(blocks);
                }
                break;
            case LoadersIDs.INSERT_BLOCKS_LOADER:
                Log.e("INSERT_BLOCK", "INSERT_BLOCKS_LOADER");
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
