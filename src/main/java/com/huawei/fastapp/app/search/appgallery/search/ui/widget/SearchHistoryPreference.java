/*
 * Stores search history as one preference string of keywords, each followed by a colon, with the
 * newest first. readSearchHistory splits that string into KeywordInfo entries. saveSearchHistory
 * reads the list, moves or adds the new keyword to the front, keeps at most twenty and writes the
 * list back. clearHistory stores an empty string, and one shared instance is created lazily under
 * a lock.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.FastAppPreferences;
import app.storage.BaseSharedPref;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPreference extends BaseSharedPref {
    private static final String TAG = "SearchHistorySharedPreference";
    private static volatile SearchHistoryPreference instance;
    private static final Object LOCK = new Object();
    /**
     * Upper bound on stored keywords; entries beyond it are dropped on each save.
     */
    private static int MAX_HISTORY_SIZE = 20;

    public static synchronized SearchHistoryPreference getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SearchHistoryPreference();
            }
            return instance;
        }
    }

    private SearchHistoryPreference() {
    }

    public void clearHistory(Activity activity) {
        FastAppPreferences.getInstance(activity).putString2("key_fastapp_search_history", "");
    }

    @NonNull
    public List<KeywordInfo> readSearchHistory(Activity activity) {
        FastLogUtils.d(TAG, "readSearchHistory");
        List<KeywordInfo> histories = new ArrayList<>();
        // Empty segments are skipped, so "a:b:" yields a and b, and an unset key reads as "" and
        // gives an empty list.
        String history = FastAppPreferences.getInstance(activity).getString("key_fastapp_search_history", "");
        String[] result = history.split(":");
        for (String his : result) {
            if (!TextUtils.isEmpty(his)) {
                KeywordInfo info = new KeywordInfo();
                info.setKeyword_(his);
                histories.add(info);
            }
        }
        return histories;
    }

    public void saveSearchHistory(Activity activity, String data) {
        FastLogUtils.d(TAG, "saveSearchHistory");
        if (data != null) {
            data = data.trim();
        }
        // Trimming first means whitespace-only input counts as empty and is ignored, and a null
        // activity is ignored as well.
        if (activity == null || TextUtils.isEmpty(data)) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        List<KeywordInfo> histories = readSearchHistory(activity);

        // Only one matching entry is removed, so an existing keyword moves to the front instead of
        // appearing twice.
        for (int i = histories.size() - 1; i >= 0; i--) {
            if (data.equals(histories.get(i).getKeyword_())) {
                histories.remove(i);
                break;
            }
        }
        KeywordInfo info = new KeywordInfo();
        info.setKeyword_(data);
        histories.add(0, info);

        // Only the first twenty entries are written; with twenty stored plus a new keyword, the
        // oldest is dropped. For example, a stored "b:a:" plus a saves as "a:b:".
        for (int i = 0; i < histories.size(); i++) {
            if (i >= MAX_HISTORY_SIZE) {
                break;
            }
            buffer.append(histories.get(i).getKeyword_());
            buffer.append(":");
        }
        FastAppPreferences.getInstance(activity).putString2("key_fastapp_search_history", buffer.toString());
    }
}
