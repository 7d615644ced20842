// Stand-in for the maker's database annotation library, which no registry serves: table names,
// SQL to drop a table, and content URIs and MIME types under the app provider's authority.
package com.artjoker.annotations.core.superclasses;

import android.net.Uri;

public class ContentProviderHelper {

    public static final String AUTHORITY = "com.fenvotor";

    private ContentProviderHelper() {
    }

    public static String tableName(String name) {
        return name;
    }

    public static String dropTable(String table) {
        return "DROP TABLE IF EXISTS " + table;
    }

    public static Uri contentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    public static String contentType(String table) {
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table;
    }

    public static String contentItemType(String table) {
        return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + table;
    }
}
