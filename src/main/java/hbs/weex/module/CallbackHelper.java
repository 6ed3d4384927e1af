/*
 * Creates ICallbackObject results that pair a method name, such as success, fail, cancel, callback
 * or destroy, with an argument array. Each factory call returns a new CallbackResult, and
 * getMethod and getArguments expose the pair to whatever consumes the object.
 */
package hbs.weex.module;

import com.taobao.weex.common.ICallbackObject;

public class CallbackHelper {

    private static final String SUCCESS = "success";
    private static final String FAIL = "fail";
    private static final String CANCEL = "cancel";
    private static final String CALLBACK = "callback";


    public static CallbackHelper create() {
        return new CallbackHelper();
    }

    public CallbackResult success(Object... arguments) {
        return new CallbackResult(SUCCESS).setArguments(arguments);
    }

    public CallbackResult callback(Object... arguments) {
        return new CallbackResult(CALLBACK).setArguments(arguments);
    }

    /**
     * Unlike the others, cancel takes a single Object, so setArguments wraps it: cancel(x) yields
     * the one-element array [x], even when x is itself an array.
     */
    public CallbackResult cancel(Object arguments) {
        return new CallbackResult(CANCEL).setArguments(arguments);
    }

    public CallbackResult fail(Object... arguments) {
        return new CallbackResult(FAIL).setArguments(arguments);
    }

    /**
     * withMethod and destroy leave arguments null, so getArguments returns null until setArguments
     * is called.
     */
    public CallbackResult withMethod(String method) {
        return new CallbackResult(method);
    }

    public CallbackResult destroy() {
        return new CallbackResult("destroy");
    }

    public static final class CallbackResult implements ICallbackObject {
        public Object arguments;
        public String method;

        private CallbackResult(String method) {
            this.method = method;
        }

        public CallbackResult setArguments(Object... arguments) {
            this.arguments = arguments;
            return this;
        }

        @Override
        public Object[] getArguments() {
            // The cast relies on setArguments, which always stores an Object[] in this field.
            return (Object[]) this.arguments;
        }

        @Override
        public String getMethod() {
            return method;
        }
    }

}
