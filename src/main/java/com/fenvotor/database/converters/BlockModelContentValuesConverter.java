/*
 * Turns a BlockModel into ContentValues for insert or update and supplies the WHERE clause and
 * arguments for updates. The model comes from getObjectModel in the superclass, so it has to be
 * set before any of these methods is called.
 */
package com.fenvotor.database.converters;

import android.content.ContentValues;

import com.artjoker.annotations.core.superclasses.AbstractContentValuesConverter;
import com.belvilio.telegram.models.BlockModel;
import com.fenvotor.database.contracts.BlockModelContract.BlockModelColumns;

public class BlockModelContentValuesConverter
        extends AbstractContentValuesConverter<BlockModel>
{
    @Override
    public ContentValues getContentValues()
    {
        ContentValues contentValues = new ContentValues();

        // Column names come from the contract, so the keys match the CREATE TABLE statement
        // exactly.
        contentValues.put(BlockModelColumns.NAME , getObjectModel().getName() );

        contentValues.put(BlockModelColumns.FREQUENCY , getObjectModel().getFrequency() );

        // The boolean is stored as 1 or 0, and BlockModelCursorConverter treats only 1 as true.
        contentValues.put(BlockModelColumns.ENABLED , getObjectModel().isEnabled() ? 1 : 0 );

        // Providers is written as a single string value.
        contentValues.put(BlockModelColumns.PROVIDERS , getObjectModel().getProviders() );

        contentValues.put(BlockModelColumns.TYPE , getObjectModel().getType() );

        return contentValues;
    }

    @Override
    public String getUpdateWhere()
    {
        // Updates match rows by name, so every row sharing that name is updated together.
        StringBuilder selection = new StringBuilder()
        .append(BlockModelColumns.NAME )
        .append(" = ? " );
        return selection.toString() ;
    }

    @Override
    public String[] getUpdateArgs()
    {
        // One argument for the single placeholder in getUpdateWhere. The order and count must stay
        // in step with that clause.
        return new String[]
                {
                        String.valueOf( getObjectModel().getName() )
                };
    }
}
