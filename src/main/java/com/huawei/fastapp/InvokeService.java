package com.huawei.fastapp;

import com.huawei.hmf.annotation.Packed;

public class InvokeService {
    /**
     * The payload of a remote call: the app, the group (module) and method to call, and the arguments.
     */
    public static class Request implements EmptyMarker {
        @Packed
        public String appId;

        @Packed
        public String group;

        @Packed
        public String method;

        @Packed
        public int namedType;

        @Packed
        public Object[] params;
    }

    public static class Response extends RemoteMessage.ObjectWrapper {
    }

}
