// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: util.NoExtAPIException, thrown when an OS extra is missing.
package com.huawei.android.util;

public class NoExtAPIException extends RuntimeException {
    public NoExtAPIException(String message) {
        super(message);
    }
}
