// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.services.ui.internal.ArgumentsParser, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.services.ui.internal;

import android.os.Bundle;
import com.huawei.fastapp.T;
import com.huawei.hmf.annotation.FragmentDefine;

public class ArgumentsParser {
    public ArgumentsParser(Bundle a0) {
    }

    public String getServiceName() {
        return null;
    }

    public T parse(FragmentDefine a0) {
        return null;
    }
}
