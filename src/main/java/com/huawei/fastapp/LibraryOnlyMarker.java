/*
 * Empty package-private marker interface restricted to the library group prefix.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
interface LibraryOnlyMarker {
}
