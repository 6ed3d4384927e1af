/*
 * Empty interface that @RestrictTo limits to use inside its library group.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface RestrictedMarker {
}
