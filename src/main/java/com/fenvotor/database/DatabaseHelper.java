/*
 * Creates and upgrades the SQLite file that holds the block and server tables. The table
 * definitions come from the two contract interfaces.
 */
package com.fenvotor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvotor.database.contracts.BlockModelContract;
import com.fenvotor.database.contracts.ServerModelContract;

public final class DatabaseHelper
        extends SQLiteOpenHelper
{

    /**
     * Raising this number makes onUpgrade run on existing installs, and that deletes all stored
     * rows.
     */
    private static final int     VERSION     = 3;
    private static final String DATABASE    = "vpnstore.db";

    /* package */
    DatabaseHelper( Context context )
    {
        super( context , DATABASE , null , VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        db.execSQL(BlockModelContract.CREATE_TABLE );
        db.execSQL(ServerModelContract.CREATE_TABLE );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db , int oldVersion , int newVersion )
    {
        // Upgrades do not migrate data: both tables are dropped, and then onCreate rebuilds them
        // empty.
        if ( oldVersion < newVersion )
        {
            db.execSQL(BlockModelContract.DROP_TABLE );
            db.execSQL(ServerModelContract.DROP_TABLE );
            onCreate(db );
        }
    }
}
