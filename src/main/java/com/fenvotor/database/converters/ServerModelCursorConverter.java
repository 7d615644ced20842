/*
 * Builds ServerModel objects from rows of the ServerModel table. setCursor looks up each column
 * position once, and getObject reads the cursor's current row through those positions. The caller
 * must call setCursor before getObject and move the cursor between reads. Both methods depend on
 * the superclass's isValid, and getObject returns null when that check fails.
 */
package com.fenvotor.database.converters;

import android.database.Cursor;

import com.artjoker.annotations.core.superclasses.AbstractCursorConverter;
import com.belvilio.telegram.models.ServerModel;
import com.fenvotor.database.contracts.ServerModelContract.ServerModelColumns;

public class ServerModelCursorConverter
        extends AbstractCursorConverter<ServerModel>
{
    /**
     * Cached by setCursor. They stay 0 before it runs, and they are -1 for a column missing from
     * the cursor's projection.
     */
    private int COLUMN_INDEX_REGION;
    private int COLUMN_INDEX_COUNTRY;
    private int COLUMN_INDEX_DNS;
    private int COLUMN_INDEX_CITY;
    private int COLUMN_INDEX_CATEGORY;
    private int COLUMN_INDEX_IP;

    @Override
    public ServerModel getObject()
    {
        ServerModel object = null;

        if(isValid()){

            object = new ServerModel();

            // Region and category are INTEGER columns read as long. A NULL in either comes back as
            // 0.
            object.setRegion( getCursor().getLong( COLUMN_INDEX_REGION ) );

            object.setCountry( getCursor().getString( COLUMN_INDEX_COUNTRY ) );

            object.setDns( getCursor().getString( COLUMN_INDEX_DNS ) );

            object.setCity( getCursor().getString( COLUMN_INDEX_CITY ) );

            object.setCategory( getCursor().getLong( COLUMN_INDEX_CATEGORY ) );

            object.setIp( getCursor().getString( COLUMN_INDEX_IP ) );

        }

        return object;

    }

    @Override
    public void setCursor(Cursor cursor)
    {
        // The superclass stores the cursor first, so isValid below checks the new one.
        super.setCursor( cursor );

        // For an invalid cursor the indexes are left as they were from the previous cursor.
        if(isValid())
        {
            COLUMN_INDEX_REGION = cursor.getColumnIndex( ServerModelColumns.REGION );

            COLUMN_INDEX_COUNTRY = cursor.getColumnIndex( ServerModelColumns.COUNTRY );

            COLUMN_INDEX_DNS = cursor.getColumnIndex( ServerModelColumns.DNS );

            COLUMN_INDEX_CITY = cursor.getColumnIndex( ServerModelColumns.CITY );

            COLUMN_INDEX_CATEGORY = cursor.getColumnIndex( ServerModelColumns.CATEGORY );

            COLUMN_INDEX_IP = cursor.getColumnIndex( ServerModelColumns.IP );

        }

    }
}
