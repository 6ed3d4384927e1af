package com.huawei.fastapp;

import com.huawei.hmf.annotation.Packed;

public class RemoteMessage {
    /**
     * The answer of a remote call: its status code (0 = success) and the returned value.
     */
    public static class ObjectWrapper implements EmptyMarker {
        @Packed
        public com.huawei.fastapp.ObjectWrapper<?> ret;

        @Packed
        protected int statusCode;

        public boolean isSuccessful() {
            return statusCode == 0;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Marks the call failed with the given status code; ret then holds the code.
         */
        public void failure(int code) {
            this.statusCode = code;
            this.ret = new com.huawei.fastapp.ObjectWrapper<>(code);
        }
    }

}
