package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.EmptyMarker;

/**
 * When returning does not need response, that is void type return.
 *
 */
class EmptyResponse extends AidlResponse {

    public EmptyResponse() {
        super(null);
    }

    @Override
    protected void send(int code, EmptyMarker value) {
        // no operation here.
    }

}
