package com.huawei.fastapp;

import com.huawei.flexiblelayout.data.b;
import com.huawei.flexiblelayout.data.d;
import com.huawei.flexiblelayout.data.e;
import com.huawei.flexiblelayout.data.f;
import com.huawei.flexiblelayout.data.g;
import com.huawei.flexiblelayout.data.j;
import com.huawei.flexiblelayout.data.l;

/**
 * Only c does work, by delegating to the static e.e. a and b ignore their arguments.
 */
public class FlexibleDataProvider extends e
        implements j, g {
    @Override
    public void a(d dataItem) {

    }

    @Override
    public f c(l.d hDataItem, b dataFilter) {
        return e.e(hDataItem, dataFilter);
    }

    @Override
    public void b(Object data) {

    }
}
