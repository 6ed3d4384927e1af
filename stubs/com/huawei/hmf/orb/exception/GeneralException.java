// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.exception.GeneralException, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.exception;

public class GeneralException extends Exception {
    public GeneralException(int a0) {
    }

    public GeneralException(int a0, Exception a1) {
    }
}
