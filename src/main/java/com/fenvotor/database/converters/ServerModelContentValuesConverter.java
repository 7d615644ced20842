/*
 * Turns a ServerModel into ContentValues for insert or update. Updates are keyed on the DNS
 * column. The model comes from the superclass's getObjectModel, which has to be set before any of
 * these methods is called.
 */
package com.fenvotor.database.converters;

import android.content.ContentValues;

import com.artjoker.annotations.core.superclasses.AbstractContentValuesConverter;
import com.belvilio.telegram.models.ServerModel;
import com.fenvotor.database.contracts.ServerModelContract.ServerModelColumns;

public class ServerModelContentValuesConverter
        extends AbstractContentValuesConverter<ServerModel>
{
    @Override
    public ContentValues getContentValues()
    {
        ContentValues contentValues = new ContentValues();

        // Region and category go into the INTEGER columns, and the rest go into TEXT columns, as
        // the contract's CREATE TABLE defines them.
        contentValues.put(ServerModelColumns.REGION , getObjectModel().getRegion() );

        contentValues.put(ServerModelColumns.COUNTRY , getObjectModel().getCountry() );

        contentValues.put(ServerModelColumns.DNS , getObjectModel().getDns() );

        contentValues.put(ServerModelColumns.CITY , getObjectModel().getCity() );

        contentValues.put(ServerModelColumns.CATEGORY , getObjectModel().getCategory() );

        contentValues.put(ServerModelColumns.IP , getObjectModel().getIp() );

        return contentValues;
    }

    @Override
    public String getUpdateWhere()
    {
        // Servers are matched by DNS, so every row with the same DNS value is updated.
        StringBuilder selection = new StringBuilder()
        .append(ServerModelColumns.DNS )
        .append(" = ? " );
        return selection.toString() ;
    }

    @Override
    public String[] getUpdateArgs()
    {
        // One argument for the single placeholder in getUpdateWhere. It must change together with
        // that clause.
        return new String[]
                {
                        String.valueOf( getObjectModel().getDns() )
                };
    }
}
