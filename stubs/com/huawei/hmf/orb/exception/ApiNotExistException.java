// Stands in for the maker's module-binding framework (hmf): com.huawei.hmf.orb.exception.ApiNotExistException, with only the members this project calls.
// AUTOSKEL
package com.huawei.hmf.orb.exception;

public class ApiNotExistException {
}
