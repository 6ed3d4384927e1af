// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.services.codec.BundleCodec, with only the members this project calls.
// AUTOGEN
package lib.platform.hmf.services.codec;

import android.os.Bundle;
import com.huawei.hmf.services.ui.internal.CallingInfo;
import lib.platform.hmf.services.inject.InjectBindingRegistry;

public class BundleCodec {
    public Bundle encode(Object a0, Bundle a1) {
        return null;
    }

    public Object encode(InjectBindingRegistry a0, Bundle a1) {
        return null;
    }

    public Object decode(Bundle a0, CallingInfo a1) {
        return null;
    }

    public void decode(Bundle a0, Object a1) {
    }

    public Object decode(Bundle a0, InjectBindingRegistry a1) {
        return null;
    }

    public Object encode(CallingInfo a0, Bundle a1) {
        return null;
    }
}
