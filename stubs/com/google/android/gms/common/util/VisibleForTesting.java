// Stand-in for com.google.android.gms.common.util.VisibleForTesting (play-services-basement): marks members made
// visible for tests.
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
