/*
 * Abstract single-value source with a nested callback for string start, failure and result events.
 */
package com.huawei.fastapp;

public abstract class AbstractValueProvider {

    public abstract Object getValue();

    public interface StringCallback {
        void onStart(String msg);

        void onFailure(String error);

        void onResult(String result);
    }

}
