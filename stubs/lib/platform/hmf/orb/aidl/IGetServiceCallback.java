// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.orb.aidl.IGetServiceCallback, with only the members this project calls.
// AUTOGEN
package lib.platform.hmf.orb.aidl;

import android.os.IBinder;

public class IGetServiceCallback {
    public void onResult(int a0, Object a1) {
    }

    public void onResult(int a0, IBinder a1) {
    }
}
