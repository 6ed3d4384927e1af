/*
 * Shared hot-search constants: a log tag, a path name, a default delay in milliseconds, keys for
 * service type, auto-word list and tab id, and two empty marker interfaces.
 */
package com.huawei.fastapp;

public class HotSearchConstants {
    public static final String TAG = "BaseHotSearch";

    public interface HotSearchPaths {
        String HOT_SEARCH_PATH = "hotsearch";
    }

    public interface TimingConstants {
        int DEFAULT_DELAY_MS = 200;
    }

    public interface ServiceKeys {
        String SERVICE_TYPE_KEY = "service_type";
        String SERVICE_TYPE_CAMEL_KEY = "serviceType";
        String AUTO_WORD_LIST_KEY = "autowordlist";
        String TAB_ID_KEY = "tabId";
    }

    public interface HotSearchListener {
    }

    public interface HotSearchObserver {
    }
}
