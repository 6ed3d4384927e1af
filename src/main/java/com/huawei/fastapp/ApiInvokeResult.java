package com.huawei.fastapp;

/**
 * A method call result.
 *
 */
public class ApiInvokeResult {
    /**
     * The typed getters parse tag, not result. In results built by toTask, tag holds the callback
     * text.
     */
    private final boolean success;

    private final Object tag;

    private Exception exception;

    private Object result;

    /**
     * Failure case: success is false and there is no tag or result.
     */
    public ApiInvokeResult(Exception exception) {
        this.tag = null;
        this.success = false;
        this.exception = exception;
    }

    public ApiInvokeResult(Object result, Object tag) {
        this.tag = tag;
        this.result = result;
        this.success = true;
    }

    /**
     * Gets the exception thrown during this operation.
     *
     * @return exception exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Gets method results
     *
     * @return Method results
     */
    Object getResult() {
        return result;
    }

    /**
     * Whether the method is successful.
     *
     * @return {@code true} if successful.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Gets the Boolean result, or a default value if the result cannot be converted to the
     * Boolean type.
     *
     * @param defaultValue Boolean default value.
     * @return Boolean result.
     */
    public boolean getBooleanOrDefault(boolean defaultValue) {
        try {
            // Boolean.parseBoolean never throws, so any String tag other than "true" (in any
            // case), including null, gives false rather than the default. Only a non-String tag
            // yields defaultValue.
            return Boolean.parseBoolean((String) tag);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the double result, or a default value if the result cannot be converted to the double type.
     *
     * @param defaultValue double default value.
     * @return Double result.
     */
    public double getDoubleOrDefault(double defaultValue) {
        try {
            // A null, non-String or unparsable tag gives defaultValue; the int, float and short
            // getters behave the same.
            return Double.parseDouble((String) tag);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the float result, or a default value if the result cannot be converted to the float type.
     *
     * @param defaultValue float default value.
     * @return Float result.
     */
    public float getFloatOrDefault(float defaultValue) {
        try {
            return Float.parseFloat((String) tag);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the int result, or a default value if the result cannot be converted to the int type.
     *
     * @param defaultValue Int default value.
     * @return Int result.
     */
    public int getIntOrDefault(int defaultValue) {
        try {
            return Integer.parseInt((String) tag);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets the short result, or a default value if the result cannot be converted to the short type.
     *
     * @param defaultValue Short default value.
     * @return Short result.
     */
    public short getShortOrDefault(short defaultValue) {
        try {
            // Out-of-range text such as "40000" also gives defaultValue.
            return Short.parseShort((String) tag);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Obtain the callback result.
     * If the method corresponding to the {@code OperationResult} object is not a callback type, null is returned.
     *
     * @return callback result
     */
    public Task3<ApiInvokeResult> toTask() {
        // Only a RequestWrapper tag produces a task, which completes when the wrapper calls back.
        if (tag instanceof RequestWrapper) {
            RequestWrapper reqWrapper = (RequestWrapper) tag;
            final TaskSource<ApiInvokeResult> source = new TaskSource<>();
            reqWrapper.addCallback(new AbstractValueProvider.StringCallback() {
                @Override
                public void onStart(String s) {
                }

                @Override
                public void onFailure(String s) {
                    // The failure text becomes the exception message.
                    Exception exception = new Exception(s);
                    source.setException(exception);
                }

                @Override
                public void onResult(String s) {
                    // The new result keeps this result and takes the returned text as its tag, so
                    // its typed getters read that text.
                    source.setResult(new ApiInvokeResult(getResult(), s));
                }
            });
            return source.getTask();
        } else {
            return null;
        }
    }

    /**
     * Returns the tag as text, or the exception text when there is no tag.
     *
     * @return result data
     */
    @Override
    public String toString() {
        if (tag == null) {
            if (getException() != null) {
                return getException().toString();
            }
            // With neither tag nor exception, returns an empty string.
            return "";
        } else {
            return tag.toString();
        }
    }
}
