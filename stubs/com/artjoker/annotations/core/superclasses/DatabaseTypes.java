// Stand-in for the maker's database annotation library, which no registry serves: the marker
// interface that the app's table contracts extend.
package com.artjoker.annotations.core.superclasses;

public interface DatabaseTypes {
}
