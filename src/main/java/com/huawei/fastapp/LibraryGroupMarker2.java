/*
 * An empty interface whose only content is its restriction to the library group.
 */
package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface LibraryGroupMarker2
{

}
