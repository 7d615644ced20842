// Stand-in for the maker's database annotation library, which no registry serves: turns one
// object into row values, with the selection that finds its row for an update.
package com.artjoker.annotations.core.superclasses;

import android.content.ContentValues;

public abstract class AbstractContentValuesConverter<T> {

    private T objectModel;

    public void setObjectModel(T objectModel) {
        this.objectModel = objectModel;
    }

    public T getObjectModel() {
        return objectModel;
    }

    public abstract ContentValues getContentValues();

    public abstract String getUpdateWhere();

    public abstract String[] getUpdateArgs();
}
