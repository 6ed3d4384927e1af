// Stand-in for com.google.android.gms.common.annotation.KeepForSdk (play-services-basement): marks SDK API to keep.
package com.google.android.gms.common.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface KeepForSdk {
}
