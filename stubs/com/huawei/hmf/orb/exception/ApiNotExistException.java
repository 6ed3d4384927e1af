// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.exception.ApiNotExistException, with only the members this project calls.
// AUTOGEN
package com.huawei.hmf.orb.exception;

public class ApiNotExistException extends Exception {
}
