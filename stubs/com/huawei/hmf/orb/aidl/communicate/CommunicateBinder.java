// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): aidl.communicate.CommunicateBinder, the binder looked-up services talk through.
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Binder;

public class CommunicateBinder extends Binder {
}
