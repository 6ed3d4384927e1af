// Stands in for the maker's OS extras (com.huawei.android.*), answering as a plain device that is not the maker's: os.BuildEx. There is no maker UI version: EMUI_SDK_INT is 0.
package com.huawei.android.os;

public class BuildEx {
    public static final class VERSION {
        public static final int EMUI_SDK_INT = 0;

        private VERSION() {
        }
    }
}
