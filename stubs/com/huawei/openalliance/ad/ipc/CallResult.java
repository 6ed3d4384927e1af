// Stands in for the maker's ads SDK: com.huawei.openalliance.ad.ipc.CallResult, the result of a call to the ads service.
package com.huawei.openalliance.ad.ipc;

public class CallResult<T> {
    private int code;

    private String msg;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
