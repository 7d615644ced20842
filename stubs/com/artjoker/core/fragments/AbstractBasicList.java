// Stand-in for the maker's base list fragment, which no registry serves: its only subclass
// in the app adds nothing a list needs, so it is the base fragment as is.
package com.artjoker.core.fragments;

public abstract class AbstractBasicList extends AbstractBasic {
}
