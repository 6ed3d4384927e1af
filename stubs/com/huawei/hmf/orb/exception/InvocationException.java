// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.exception.InvocationException, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.exception;

public class InvocationException {
    public InvocationException(String a0) {
    }
}
