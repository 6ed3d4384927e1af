// Stands in for the maker's module-binding framework (com.huawei.hmf.orb.aidl.communicate) under a shrunk name: b is the older form of its AIDL request handler: e(payload) handles the
// request and answers through a.b(result).
package com.huawei.hmf.orb.aidl.communicate;

import com.huawei.fastapp.EmptyMarker;

public abstract class b<R extends EmptyMarker> extends AidlRequest<R> {
    /** The answer channel of this request. */
    protected final Answer a = new Answer();

    protected abstract void e(R payload);

    @Override
    protected void handle(R payload) {
        e(payload);
    }

    /** Sends the result (b) or an error code (a) through the request's response. */
    public final class Answer {
        public void b(EmptyMarker result) {
            if (response != null) {
                response.sendResult(result);
            }
        }

        public void a(int code) {
            if (response != null) {
                response.sendError(code);
            }
        }
    }
}
