// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.archive.OperationResult, with only the members this project calls.
package com.huawei.hms.jos.games.archive;

public class OperationResult {
    public OperationResult(Archive a0, Object a1) {
    }
}
