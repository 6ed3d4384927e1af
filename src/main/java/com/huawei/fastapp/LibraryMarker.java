/*
 * Member-less package-private interface annotated as restricted to the library group.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo (RestrictTo.Scope.LIBRARY_GROUP)
interface LibraryMarker {

}
