// Stand-in for the maker's database annotation library, which no registry serves: builds one
// object from the current row of a cursor.
package com.artjoker.annotations.core.superclasses;

import android.database.Cursor;

public abstract class AbstractCursorConverter<T> {

    private Cursor cursor;

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** True when the cursor is open and stands on a row. */
    public boolean isValid() {
        return cursor != null && !cursor.isClosed() && !cursor.isBeforeFirst() && !cursor.isAfterLast();
    }

    public abstract T getObject();
}
