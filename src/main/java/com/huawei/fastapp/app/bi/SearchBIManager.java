/*
 * Reports "searchEvent" analytics events describing where a search came from and whether it ran or
 * was cancelled. Callers use reportEvent with a source index, an action code and the search text.
 * The three-argument reportAction only logs a hint to use the four-argument form.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class SearchBIManager extends BiReporterBase {
    public @interface SearchSrc {
    }

    private static final String TAG = "SearchBIManager";

    public static final int INDEX_CAROUSEL = 0;

    public static final int INDEX_HOT_KEY = 1;

    public static final int INDEX_HISTORY = 2;

    public static final int INDEX_ENTER_KEY = 3;

    public static final int ACTION_SEARCH_CODE = 4;

    public static final int ACTION_CANCEL_CODE = 5;

    private static final String SRC_CAROUSEL = "Carousel";

    private static final String SRC_HOT_KEY = "hotKey";

    private static final String SRC_HISTORY = "history";

    private static final String SRC_ENTER_KEY = "enterKey";

    private static final String ACTION_SEARCH_VALUE = "search";

    private static final String ACTION_CANCEL_VALUE = "cancel";

    /**
     * Position N is the source for index N: INDEX_CAROUSEL (0) gives "Carousel" and
     * INDEX_ENTER_KEY (3) gives "enterKey". Any other index throws ArrayIndexOutOfBoundsException.
     */
    private String[] SRC_NAMES = new String[] { SRC_CAROUSEL, SRC_HOT_KEY, SRC_HISTORY, SRC_ENTER_KEY };

    private String getSrcName(@SearchSrc int index) {
        return SRC_NAMES[index];
    }

    private void reportSearch(Context context, @SearchSrc int index, int opAction, String searchKey) {
        String srcName = getSrcName(index);
        if (!TextUtils.isEmpty(srcName)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("src", srcName);
            // ACTION_SEARCH_CODE (4) becomes "search"; any other code, not only
            // ACTION_CANCEL_CODE, is reported as "cancel".
            map.put("action", opAction == ACTION_SEARCH_CODE ? ACTION_SEARCH_VALUE : ACTION_CANCEL_VALUE);
            // The search text is added as given, even when null or empty, since only the source
            // name is checked.
            map.put("searchKey", searchKey);
            map.put("userId", BiHelper.createBiConfig().getUserId());
            map.put("countryCode", AgreementRegionHelper.INSTANCE.getCountry());
            HiAnalyticsReporter.reportEventWithUserExp(context, BiHelper.createBiConfig(), "searchEvent", map);
            FastLogUtils.i(TAG, "key:searchEvent,reportSearch :" + map);
        } else {
            FastLogUtils.e(TAG, "some empty srcName:" + srcName);
        }
    }

    @Override
    public void reportEvent(Context context, int index, int opAction, String searchKey) {
        reportSearch(context, index, opAction, searchKey);
    }

    @Override
    void reportAction(Context context, String key, int index) {
        FastLogUtils.i(TAG, "please call report 4 params report");
    }
}
