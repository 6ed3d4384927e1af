// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.Interceptor, which may look at or change a request and its reply.
package com.huawei.hms.framework.network.restclient.hwhttp;

import java.io.IOException;

public abstract class Interceptor {
    public abstract Response intercept(Chain chain) throws IOException;

    public abstract static class Chain {
        public abstract Request request();

        public abstract Response proceed(Request request) throws IOException;
    }
}
