/*
 * Builds BlockModel objects from rows of the BlockModel table. setCursor caches the column
 * positions once, and each getObject call then reads the cursor's current row. This means
 * setCursor must run first, and the caller moves the cursor between getObject calls. Both methods
 * rely on the superclass's isValid check, and getObject returns null when that check fails.
 */
package com.fenvotor.database.converters;

import android.database.Cursor;

import com.artjoker.annotations.core.superclasses.AbstractCursorConverter;
import com.belvilio.telegram.models.BlockModel;
import com.fenvotor.database.contracts.BlockModelContract.BlockModelColumns;

public class BlockModelCursorConverter
        extends AbstractCursorConverter<BlockModel>
{
    /**
     * Positions cached by setCursor. They stay 0 until that method runs, and Cursor.getColumnIndex
     * yields -1 for a column the cursor does not include.
     */
    private int COLUMN_INDEX_NAME;
    private int COLUMN_INDEX_FREQUENCY;
    private int COLUMN_INDEX_ENABLED;
    private int COLUMN_INDEX_PROVIDERS;
    private int COLUMN_INDEX_TYPE;

    @Override
    public BlockModel getObject()
    {
        BlockModel object = null;

        if(isValid()){

            object = new BlockModel();

            object.setName( getCursor().getString( COLUMN_INDEX_NAME ) );

            object.setFrequency( getCursor().getInt( COLUMN_INDEX_FREQUENCY ) );

            // Only exactly 1 counts as enabled, so 0, NULL (read as 0) or any other number such as
            // 2 gives false.
            if( getCursor().getInt( COLUMN_INDEX_ENABLED ) == 1 ) {
                object.setEnabled( true );
            }else {
                object.setEnabled( false );
            }

            // Providers comes back as the same single string the content-values converter stored.
            object.setProviders( getCursor().getString( COLUMN_INDEX_PROVIDERS ) );

            object.setType( getCursor().getInt( COLUMN_INDEX_TYPE ) );

        }

        return object;

    }

    @Override
    public void setCursor(Cursor cursor)
    {
        // The superclass stores the cursor first, so isValid below checks the new one.
        super.setCursor( cursor );

        // Indexes are only refreshed for a valid cursor. Otherwise the values from the previous
        // cursor remain.
        if(isValid())
        {
            COLUMN_INDEX_NAME = cursor.getColumnIndex( BlockModelColumns.NAME );

            COLUMN_INDEX_FREQUENCY = cursor.getColumnIndex( BlockModelColumns.FREQUENCY );

            COLUMN_INDEX_ENABLED = cursor.getColumnIndex( BlockModelColumns.ENABLED );

            COLUMN_INDEX_PROVIDERS = cursor.getColumnIndex( BlockModelColumns.PROVIDERS );

            COLUMN_INDEX_TYPE = cursor.getColumnIndex( BlockModelColumns.TYPE );

        }

    }
}
