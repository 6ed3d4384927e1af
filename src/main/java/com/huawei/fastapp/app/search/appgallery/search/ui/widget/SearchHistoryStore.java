package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.storage.BaseSharedPref;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * it's an interface of the search SharedPreference.
 *
 */
public class SearchHistoryStore extends BaseSharedPref {

    private static final String TAG = "SearchHistorySharedPreference";

    private static final Object lock = new Object();

    // it's a singleton.
    private static volatile SearchHistoryStore instance = null;

    // max size of the pref.
    private static int MAX_HISTORY_SIZE = 20;

    private SearchHistoryStore() {
    }

    /**
     * gets the single instance of the search sharedpreference.
     *
     * @return SearchHistoryStore
     */
    public synchronized static SearchHistoryStore getInstance() {
        // The synchronized method and the lock both guard creation, so only one instance is ever
        // built.
        synchronized (lock) {
            if (instance == null) {
                instance = new SearchHistoryStore();
            }
            return instance;
        }
    }

    /**
     * this interface is used for clearing the search preference.
     *
     * @param activity the activity where the shared Preference is initialized.
     */
    public void clearHistory(Activity activity) {
        // Writes an empty string instead of removing the key; loadHistory reads that as an empty
        // list.
        FastAppPreferences.getInstance(activity).putString("key_fastapp_search_history", "");
    }

    /**
     * this interface is used for obtaining the search history search. the normal
     * process will be like below: 1. when a searching action is triggered, the keyword
     * will be save into the preference. 2. when obtaining the history list, all
     * the keywords in the store will be return.
     *
     * @param activity the current activity.
     * @return the history keyword list
     */
    @NonNull
    public List<KeywordInfo> loadHistory(Activity activity) {
        FastAppLog.debug(TAG, "readSearchHistory");

        List<KeywordInfo> keyList = new ArrayList<KeywordInfo>();

        FastAppPreferences reader = FastAppPreferences.getInstance(activity);

        String keywords = reader.getString("key_fastapp_search_history", "");

        // Keywords are stored as one string, newest first, with each keyword followed by ':'. For
        // example, "b:a:" loads as [b, a].
        String[] split = keywords.split(":");

        for (String str : split) {

            // Skips empty segments, such as those from "a::b" or from an empty stored value.
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            KeywordInfo info = new KeywordInfo();
            info.setKeyword_(str);
            keyList.add(info);
        }

        return keyList;
    }

    /**
     * this interface is used for saving a keyword into the search history. the
     * keyword is moved to the front of the list, and at most MAX_HISTORY_SIZE
     * keywords are kept.
     *
     * @param activity the current activity.
     * @param key the keyword of the user input
     */
    public void saveKeyword(Activity activity, final String key) {
        FastAppLog.debug(TAG, "saveSearchHistory");

        // Trimmed before comparing and storing, so " cat " and "cat" count as the same keyword.
        String traKey = key;
        if (key != null) {
            traKey = key.trim();
        }

        // A null activity, or a key that is null, empty or only whitespace, saves nothing.
        if (activity == null || TextUtils.isEmpty(traKey)) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        List<KeywordInfo> keyList = loadHistory(activity);

        // when the given keyword has already existed in the store, it should be
        // removed firstly.
        int index = 0;
        // Removes at most one earlier copy, the first match found when scanning from the end.
        for (index = keyList.size() - 1; index >= 0; index--) {
            KeywordInfo keyInfo = keyList.get(index);
            String keyword = keyInfo.getKeyword_();
            if (traKey.equals(keyword)) {
                keyList.remove(index);
                break;
            }
        }

        // new given keyword should update to the store.
        KeywordInfo newKey = new KeywordInfo();
        newKey.setKeyword_(traKey);
        // The newest keyword goes to the front, keeping the stored order most recent first.
        keyList.add(0, newKey);

        // when the size is out of the limitation, it should be reset.
        index = 0;
        // Writes only the first MAX_HISTORY_SIZE entries. With 20 stored and a new keyword added,
        // the oldest one is dropped.
        for (KeywordInfo temp : keyList) {
            if (index >= MAX_HISTORY_SIZE) {
                break;
            }
            sb.append(temp.getKeyword_());
            // Every entry, including the last, is followed by ':'.
            sb.append(":");
            index++;
        }

        // save the xml
        FastAppPreferences.getInstance(activity).putString("key_fastapp_search_history", sb.toString());
    }
}
