// Stands in for the maker's secure-coding library under a shrunk name: intent.d is its SafeBroadcastReceiver.
package com.huawei.secure.android.common.intent;

public abstract class d extends SafeBroadcastReceiver {
}
