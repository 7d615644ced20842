/*
 * Keeps a content-provider table of VPN servers filled and reads it back through LoaderManager
 * loaders, delivering lists to a ServersDataAccessors callback. getAllServers and
 * getServersByPriority start cursor queries. putDefaultServers and putLoadedServers start
 * background loaders that clear the table and apply a batch of updates, built from the default
 * list or from the response set with setLoadedServerList. onLoadFinished turns cursors into
 * ServerModel lists, starts the default loader when the full query is empty, and re-queries all
 * servers after a loaded-servers batch.
 */
package com.belvilio.telegram.utils;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.artjoker.core.CommonBundleBuilder;
import com.artjoker.tool.core.SystemHelper;
import com.belvilio.telegram.models.ServerModel;
import com.fenvotor.database.contracts.ServerModelContract;
import com.fenvotor.database.converters.ServerModelCursorConverter;
import com.vpn.api.models.responses.Server;
import com.vpn.api.models.responses.ServerResponse;

import java.util.ArrayList;

public class ServersDBManager implements LoaderManager.LoaderCallbacks {

    private Context context;
    private ServersDataAccessors callback;
    private LoaderManager loaderManager;
    private ArrayList<ServerModel> defaultServerList;
    private ServerResponse loadedServerList;

    public static final String PRIORITY = "priority";


    /**
     * Loader ids used to branch in onCreateLoader and onLoadFinished; they must stay distinct
     * within one LoaderManager.
     */
    public interface LoadersIDs {
        int GET_SERVERS_FROM_DB_LOADER = 1;
        int INSERT_DEFAULT_SERVERS_LOADER = 2;
        int GET_SERVERS_FROM_DB_BY_PRIORITY_LOADER = 3;
        int INSERT_LOADED_SERVERS_LOADER = 4;
    }

    public interface ServersDataAccessors {
        void onServersFromDB(ArrayList<ServerModel> serverList);
    }

    public ServersDBManager(Context context, LoaderManager loaderManager,
                            ArrayList<ServerModel> defaultData, ServersDataAccessors callback) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.defaultServerList = defaultData;
        this.callback = callback;
    }

    /**
     * initLoader reuses an existing loader with this id, and forceLoad makes it query again
     * instead of returning cached data.
     */
    public void getAllServers() {
        getLoaderManager().initLoader(LoadersIDs.GET_SERVERS_FROM_DB_LOADER,
                null, this)
                .forceLoad();
    }

    /**
     * restartLoader discards any earlier priority loader so the new bundle's priority takes
     * effect; initLoader would keep the old arguments.
     */
    public void getServersByPriority(int priority) {
        getLoaderManager().restartLoader(LoadersIDs.GET_SERVERS_FROM_DB_BY_PRIORITY_LOADER,
                new CommonBundleBuilder().putInt(PRIORITY, priority).build()
                , this)
                .forceLoad();
    }

    /**
     * setLoadedServerList must have been called first; without a response only a log line is
     * written.
     */
    public void putLoadedServers() {
        if (loadedServerList != null) {
            getLoaderManager().restartLoader(LoadersIDs.INSERT_LOADED_SERVERS_LOADER,
                    null, this)
                    .forceLoad();
            Log.e("onServersFromDB", " loadedServerList = full");
        } else {
            Log.e("onServersFromDB", " loadedServerList = empty");
        }
    }

    public void putDefaultServers() {
        getLoaderManager().initLoader(LoadersIDs.INSERT_DEFAULT_SERVERS_LOADER,
                null, this)
                .forceLoad();
    }

    public Context getContext() {
        return context;
    }

    public LoaderManager getLoaderManager() {

        return loaderManager;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        // Without a context no loader is created and null is returned.
        if (getContext() != null) {
            if (SystemHelper.getInstance().getContext() == null)
                SystemHelper.getInstance().setContext(context.getApplicationContext());
            switch (id) {
                case LoadersIDs.GET_SERVERS_FROM_DB_LOADER:
                    return new CursorLoader(getContext(),
                            ServerModelContract.CONTENT_URI,
                            null,
                            null,
                            null,
                            "country ASC");
                // Selects rows whose category is at most the requested priority.
                case LoadersIDs.GET_SERVERS_FROM_DB_BY_PRIORITY_LOADER:
                    return new CursorLoader(getContext(),
                            ServerModelContract.CONTENT_URI,
                            null,
                            "category<= ?",
                            new String[]{String.valueOf(args.getInt(PRIORITY))},
                            null);
                case LoadersIDs.INSERT_DEFAULT_SERVERS_LOADER:
                    Log.e("INSERT_DEFAULT_SERVERS", "INSERT_DEFAULT_SERVERS_LOADER");
                    return new AsyncTaskLoader(getContext()) {
                        @Override
                        public Object loadInBackground() {

                            // Deletes every row, then builds one update per default server that
                            // has city, country and dns. Each update is matched on dns, and all of
                            // them are applied in a single applyBatch. Any failure is printed and
                            // the loader result is null.
                            try {
                                getContext().
                                        getContentResolver().
                                        delete(ServerModelContract.CONTENT_URI
                                                , null
                                                , null);
                                ArrayList<ContentProviderOperation> batch = new ArrayList<>(getDefaultServerList().size());

                                for (ServerModel server : getDefaultServerList()) {
                                    if (server != null)
                                        if (server.getCity() != null && server.getCountry() != null && server.getDns() != null) {
                                            ContentValues cv = new ContentValues();
                                            cv.put("category", Long.valueOf(server.getCategory()));
                                            cv.put("city", server.getCity());
                                            cv.put("country", server.getCountry());
                                            cv.put("dns", server.getDns());
                                            cv.put("region", Long.valueOf(server.getRegion()));
                                            batch.add(ContentProviderOperation.newUpdate(ServerModelContract.CONTENT_URI)
                                                    .withSelection("dns = ? AND 1=1"
                                                            , new String[]{server.getDns()
                                                            })
                                                    .withValues(cv)
                                                    .build()
                                            );
                                        }
                                }

                                getContext().getContentResolver().applyBatch(ServerModelContract.CONTENT_URI.getAuthority(), batch);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
                case LoadersIDs.INSERT_LOADED_SERVERS_LOADER:
                    Log.e("INSERT_LOADED_SERVERS", "INSERT_LOADED_SERVERS_LOADER");
                    return new AsyncTaskLoader(getContext()) {
                        @Override
                        public Object loadInBackground() {
                            try {
                                Log.e("delete", String.valueOf(getContext().
                                        getContentResolver().
                                        delete(ServerModelContract.CONTENT_URI
                                                , null
                                                , null)));
                                // Only servers with city, country, name and ip are included, and
                                // the lowercased name is stored as dns.
                                ArrayList<ContentProviderOperation> batch = new ArrayList<>(getLoadedServerList().getData().size());

                                for (Server server : getLoadedServerList().getData()) {
                                    if (server != null)
                                        if (server.getCity() != null && server.getCountry() != null && server.getName() != null && server.getIp() != null) {
                                            ContentValues cv = new ContentValues();
                                            // Category is the response level plus one: level 0
                                            // gives category 1, so getServersByPriority(1)
                                            // includes these rows.
                                            cv.put("category", Integer.valueOf(getLoadedServerList().getLevel() + 1));
                                            cv.put("city", server.getCity());
                                            cv.put("country", server.getCountry());
                                            cv.put("dns", server.getName().toLowerCase());
                                            cv.put("ip", server.getIp());
                                            cv.put("region", Long.valueOf(server.getRegion()));
                                            batch.add(ContentProviderOperation.newUpdate(ServerModelContract.CONTENT_URI)
                                                    .withSelection("dns = ? AND country = ? AND 1=1"
                                                            , new String[]{server.getName().toLowerCase(), server.getCountry().toLowerCase()
                                                            })
                                                    .withValues(cv)
                                                    .build()
                                            );
                                        }
                                }
                                getContext().getContentResolver().applyBatch(ServerModelContract.CONTENT_URI.getAuthority(), batch);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    };
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Dispatches on the loader id; the insert loaders return null, so data is used only for
        // the two query ids.
        switch (loader.getId()) {
            case LoadersIDs.GET_SERVERS_FROM_DB_LOADER:
                Cursor cursor = (Cursor) data;
                if (cursor != null && !cursor.isClosed()) {
                    // An empty table starts the default-server loader and skips the callback this
                    // round. When that loader finishes, only a log line is written and no new
                    // query follows.
                    if (!cursor.moveToFirst()) {
                        getLoaderManager().initLoader(LoadersIDs.INSERT_DEFAULT_SERVERS_LOADER,
                                null, this)
                                .forceLoad();
                        break;
                    }
                    ServerModelCursorConverter mServerCursorConverter = new ServerModelCursorConverter();
                    ArrayList<ServerModel> serverList = new ArrayList<>(cursor.getCount());
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        mServerCursorConverter.setCursor(cursor);
                        serverList.add(mServerCursorConverter.getObject());
                        cursor.moveToNext();
                    }

                    DatabaseUtils.logCursor(cursor);
                    Log.d(DatabaseUtils.class.getSimpleName(), "----------------------------->");

                    // The list is fully built before the cursor is closed, so the callback
                    // receives plain objects.
                    cursor.close();
                    callback.onServersFromDB(serverList);
                }
                break;
            case LoadersIDs.GET_SERVERS_FROM_DB_BY_PRIORITY_LOADER:
                Cursor priorityCursor = (Cursor) data;
                // Unlike the full query, an empty priority result still reaches the callback, as
                // an empty list.
                if (priorityCursor != null && !priorityCursor.isClosed()) {
                    ArrayList<ServerModel> filteredServerList = new ArrayList<>(priorityCursor.getCount());
                    if (!priorityCursor.isClosed() && priorityCursor.moveToFirst()) {
                        ServerModelCursorConverter mPriorityServerCursorConverter = new ServerModelCursorConverter();
                        priorityCursor.moveToFirst();
                        while (!priorityCursor.isAfterLast()) {
                            mPriorityServerCursorConverter.setCursor(priorityCursor);
                            filteredServerList.add(mPriorityServerCursorConverter.getObject());
                            priorityCursor.moveToNext();
                        }
                    }
                    priorityCursor.close();
                    callback.onServersFromDB(filteredServerList);
                }
                break;
            case LoadersIDs.INSERT_LOADED_SERVERS_LOADER:
                // After the loaded-servers batch, the full query is restarted so the callback
                // receives the refreshed table.
                getLoaderManager().restartLoader(LoadersIDs.GET_SERVERS_FROM_DB_LOADER,
                        null, this)
                        .forceLoad();
                break;
            case LoadersIDs.INSERT_DEFAULT_SERVERS_LOADER:
                Log.e("INSERT_DEFAULT_SERVERS", "INSERT_DEFAULT_SERVERS_LOADER");
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public ArrayList<ServerModel> getDefaultServerList() {
        return defaultServerList;
    }

    public ServerResponse getLoadedServerList() {
        return loadedServerList;
    }

    public void setLoadedServerList(ServerResponse loadedServerList) {
        this.loadedServerList = loadedServerList;
    }
}
