/*
 * Schema constants for the ServerModel table, built in the same way as the block contract: a base
 * name passed through ContentProviderHelper yields the table name, URI and MIME types.
 * DatabaseHelper executes the create and drop SQL. The ServerModel converters use the column names
 * to write rows and read them back.
 */
package com.fenvotor.database.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.artjoker.annotations.core.superclasses.ContentProviderHelper;
import com.artjoker.annotations.core.superclasses.DatabaseTypes;

public interface ServerModelContract extends DatabaseTypes
{
    /**
     * Every derived constant below follows from this name.
     */
    String TABLE_NAME = ContentProviderHelper.tableName( "ServerModel" );

    interface ServerModelColumns
    {
        String REGION = "region";

        String COUNTRY = "country";

        String DNS = "dns";

        String CITY = "city";

        String CATEGORY = "category";

        String IP = "ip";
    }

    /**
     * Region and category are INTEGER columns and are read back as long values by the cursor
     * converter. DNS has no unique constraint, even though updates select rows by it, so several
     * rows can match one update.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +

            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + ", " +

            ServerModelColumns.REGION + " INTEGER " + ", " +

            ServerModelColumns.COUNTRY + " TEXT " + ", " +

            ServerModelColumns.DNS + " TEXT " + ", " +

            ServerModelColumns.CITY + " TEXT " + ", " +

            ServerModelColumns.CATEGORY + " INTEGER " + ", " +

            ServerModelColumns.IP + " TEXT " +

            ");";

    /**
     * Dropped and recreated by DatabaseHelper on every version upgrade.
     */
    String DROP_TABLE = ContentProviderHelper.dropTable( TABLE_NAME );

    /**
     * URI and MIME types for content-provider access to this table.
     */
    Uri    CONTENT_URI      = ContentProviderHelper.contentUri( TABLE_NAME );

    String CONTENT_TYPE           = ContentProviderHelper.contentType( TABLE_NAME );

    String CONTENT_ITEM_TYPE  = ContentProviderHelper.contentItemType( TABLE_NAME );
}
