// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.internal.AbstractClientBuilder, which makes the client
// that carries an API's calls to HMS Core.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class AbstractClientBuilder<TClient extends AnyClient, TOption> {
    public abstract TClient buildClient(Context context, TOption option);
}
