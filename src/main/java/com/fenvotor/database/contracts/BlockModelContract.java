/*
 * Schema constants for the BlockModel table: the table name, column names, create and drop SQL,
 * and content-provider URI and MIME types, all derived through ContentProviderHelper from one base
 * name. DatabaseHelper runs the SQL, and the BlockModel converters read and write rows using the
 * column names.
 */
package com.fenvotor.database.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

import com.artjoker.annotations.core.superclasses.ContentProviderHelper;
import com.artjoker.annotations.core.superclasses.DatabaseTypes;

public interface BlockModelContract extends DatabaseTypes
{
    /**
     * Every other constant here is derived from this name, so changing it renames the table, the
     * URI and the MIME types together.
     */
    String TABLE_NAME = ContentProviderHelper.tableName( "BlockModel" );

    interface BlockModelColumns
    {
        String NAME = "name";

        String FREQUENCY = "frequency";

        String ENABLED = "enabled";

        String PROVIDERS = "providers";

        String TYPE = "type";
    }

    /**
     * The enabled column holds 1 or 0 as written by the content-values converter. Providers is
     * stored as a single text value. No column is unique, so rows with the same name can coexist.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +

            BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT " + ", " +

            BlockModelColumns.NAME + " TEXT " + ", " +

            BlockModelColumns.FREQUENCY + " INTEGER " + ", " +

            BlockModelColumns.ENABLED + " INTEGER " + ", " +

            BlockModelColumns.PROVIDERS + " TEXT " + ", " +

            BlockModelColumns.TYPE + " INTEGER " +

            ");";

    /**
     * Used by DatabaseHelper.onUpgrade before the table is recreated.
     */
    String DROP_TABLE = ContentProviderHelper.dropTable( TABLE_NAME );

    /**
     * URI and MIME types for content-provider access to this table.
     */
    Uri    CONTENT_URI      = ContentProviderHelper.contentUri( TABLE_NAME );

    String CONTENT_TYPE           = ContentProviderHelper.contentType( TABLE_NAME );

    String CONTENT_ITEM_TYPE  = ContentProviderHelper.contentItemType( TABLE_NAME );
}
