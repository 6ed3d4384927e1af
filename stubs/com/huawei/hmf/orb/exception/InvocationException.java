// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): exception.InvocationException, a remote call that failed.
package com.huawei.hmf.orb.exception;

public class InvocationException extends RuntimeException {
    public InvocationException(String message) {
        super(message);
    }
}
