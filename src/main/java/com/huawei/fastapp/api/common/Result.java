/*
 * Builds callback payloads that carry a method name and an argument array through ICallbackObject.
 * Result holds no state, so builder() just returns a fresh instance whose methods each create a
 * new Payload, which the chainable data and setIgnoreComplete setters then fill in.
 */
package com.huawei.fastapp.api.common;

import com.taobao.weex.common.ICallbackObject;

public class Result {
    private static final String CALLBACK = "callback";
    private static final String FAIL = "fail";
    private static final String SUCCESS = "success";
    private static final String CANCEL = "cancel";

    public static Result builder() {
        return new Result();
    }

    public Payload callback(Object... args) {
        return new Payload(CALLBACK).data(args);
    }

    public Payload success(Object... args) {
        return new Payload(SUCCESS).data(args);
    }

    public Payload fail(Object... args) {
        return new Payload(FAIL).data(args);
    }

    /**
     * args has static type Object, so it is wrapped as a one-element array even when it is itself
     * an array, whereas the varargs methods above pass an array argument through directly.
     */
    public Payload cancel(Object args) {
        return new Payload(CANCEL).data(args);
    }

    public Payload destroy() {
        return new Payload("destroy");
    }

    public Payload call(String method) {
        return new Payload(method);
    }

    public static final class Payload implements ICallbackObject {
        public String method;
        public boolean ignoreComplete;
        public Object arguments;

        private Payload(String method) {
            this.method = method;
        }

        public Payload data(Object... data) {
            arguments = data;
            return this;
        }

        @Override
        public Object[] getArguments() {
            // destroy() and call() never set arguments, so it stays null and an empty array is
            // returned, as it is for any non-array value assigned to the public field.
            if (arguments instanceof Object[]) {
                return (Object[]) arguments;
            } else {
                return new Object[0];
            }
        }

        public Payload setIgnoreComplete(boolean ignoreComplete) {
            this.ignoreComplete = ignoreComplete;
            return this;
        }

        @Override
        public String getMethod() {
            return method;
        }
    }
}
