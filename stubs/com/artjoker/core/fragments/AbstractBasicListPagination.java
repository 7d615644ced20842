// Stand-in for the maker's base paginated list fragment, which no registry serves: its only
// subclass in the app adds nothing a list needs, so it is the list fragment as is.
package com.artjoker.core.fragments;

public abstract class AbstractBasicListPagination extends AbstractBasicList {
}
