// Stands in for the maker's module-binding framework (com.huawei.hmf.orb): exception.ApiNotExistException, a module API that is not there.
package com.huawei.hmf.orb.exception;

public class ApiNotExistException extends RuntimeException {
    public ApiNotExistException() {
        super("api does not exist");
    }
}
