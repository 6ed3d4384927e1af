/*
 * Saves keywords through the store singleton and checks the order and size of the history it loads
 * back. The history is cleared first, because the singleton keeps whatever an earlier run saved.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history: newest keyword first, a repeated keyword moves to the front, blanks are ignored, 20 are kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryStoreTest {

    /**
     * Keeps the order loadHistory returns, which the assertions rely on.
     */
    private static List<String> words(List<KeywordInfo> infos) {
        List<String> words = new ArrayList<>();
        for (KeywordInfo info : infos) {
            words.add(info.getKeyword_());
        }
        return words;
    }

    @Test
    public void keepsRecentUniqueKeywords() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SearchHistoryStore store = SearchHistoryStore.getInstance();
        store.clearHistory(activity);
        store.saveKeyword(activity, "maps");
        store.saveKeyword(activity, " news ");
        store.saveKeyword(activity, "   ");
        store.saveKeyword(activity, "maps");
        // Trace: maps gives [maps]; " news " is saved trimmed, giving [news, maps]; the blank is
        // ignored; the repeated maps moves to the front, giving [maps, news].
        assertEquals(List.of("maps", "news"), words(store.loadHistory(activity)));

        for (int i = 0; i < 25; i++) {
            store.saveKeyword(activity, "k" + i);
        }
        List<String> history = words(store.loadHistory(activity));
        // 27 distinct keywords have been saved, and only the newest 20 remain, k24 down to k5 (24
        // - 19 = 5).
        assertEquals(20, history.size());
        assertEquals("k24", history.get(0));
        assertEquals("k5", history.get(19));

        store.clearHistory(activity);
        assertEquals(0, store.loadHistory(activity).size());
    }
}
