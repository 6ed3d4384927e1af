package com.huawei.fastapp.callback;

/**
 * Result of a call into the script that answers through a callback id. The answer arrives with
 * onCallback (or setResult); until then it is not completed.
 */
public class CallbackResult {
    private volatile Object result;

    private volatile boolean completed;

    /**
     * Called with the script's answer.
     */
    public void onCallback(Object object) {
        setResult(object);
    }

    public void setResult(Object result) {
        this.result = result;
        this.completed = true;
    }

    public Object getResult() {
        return result;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean hasResult() {
        return completed;
    }
}
