/*
 * Creates the FastAppProvider under its authority and a FastAppDBManager before each test. The
 * history is then written and read through the manager, the my-app list through AppDbReader, and
 * rows through the ContentResolver directly. The tests cover the order and filtering of
 * getCardList and what updateLastClearTime removes. They also cover an update to a stored card, a
 * my-app URL kept across a read and rewrite, and a delete by row URI.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.fastapp.app.db.AppDbReader;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.storage.database.FastAppProvider;
import com.huawei.quickapp.QuickAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The card (rpk history) list the engine keeps in the rpk_process_history table of its own
 * provider, written and read through FastAppDBManager and the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardListStoreTest {
    private FastAppDBManager db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        QuickAppManager.setHostPackageName(app.getPackageName());
        // Registers the provider under its authority so that calls from the manager and from the
        // resolver reach it.
        Robolectric.buildContentProvider(FastAppProvider.class).create(AppDatabaseContract.AUTHORITY);
        db = new FastAppDBManager(app);
    }

    /**
     * Builds a record whose name comes from the package and whose last use time is in
     * milliseconds.
     */
    private static RpkRecord record(String pkg, long lastUse) {
        RpkRecord record = new RpkRecord();
        record.setPackageName(pkg);
        record.setName(pkg + " card");
        record.setLastUseTime(lastUse);
        return record;
    }

    @Test
    public void cardsComeBackOldestFirstAndExpireAfterTenDays() {
        long now = System.currentTimeMillis();
        // 11 * 24 * 3600 * 1000 = 950400000 ms.
        long elevenDaysAgo = now - 11L * 24 * 3600 * 1000;
        // Of the four records, the one with the empty package name is left out, so three come back
        // oldest first: news at eleven days ago, then maps, then news at now - 5000.
        db.updateCardList(Arrays.asList(record("com.example.news", now - 5000),
                record("com.example.news", elevenDaysAgo), record("com.example.maps", now - 7000),
                record("", now - 9000)));

        List<RpkRecord> cards = db.getCardList();
        assertEquals(3, cards.size());
        assertEquals(elevenDaysAgo, cards.get(0).getLastUseTime());
        assertEquals("com.example.maps", cards.get(1).getPackageName());

        // After the clear time is set, the eleven-day-old record no longer comes back, leaving
        // maps and the recent news record, oldest first.
        db.updateLastClearTime();
        cards = db.getCardList();
        assertEquals(2, cards.size());
        assertEquals(now - 7000, cards.get(0).getLastUseTime());
    }

    @Test
    public void aCardWithAStoredTimeUpdatesThatRow() {
        db.updateCardList(Arrays.asList(record("com.example.news", 42)));
        RpkRecord again = record("com.example.news", 42);
        again.setDeleted(true);
        // The second write has the same package and the same time 42, with the deleted flag set;
        // one row comes back carrying the flag, so the write updated the stored row rather than
        // adding one.
        db.updateCardList(Arrays.asList(again));

        List<RpkRecord> cards = db.getCardList();
        assertEquals(1, cards.size());
        assertEquals(true, cards.get(0).isDeleted());
    }

    @Test
    public void aMyAppReadAndWrittenBackKeepsItsUrl() {
        AppDbReader reader = new AppDbReader(RuntimeEnvironment.getApplication());
        MyAppInfo app = new MyAppInfo();
        app.setPackageName("com.example.news");
        app.setUrl("https://example.com/news.rpk");
        reader.setTop(app, false);

        MyAppInfo read = reader.queryAll().get(0);
        assertEquals("https://example.com/news.rpk", read.getUrl());
        // Writing back the object that was read keeps the URL, so the read-write round trip does
        // not lose it.
        reader.setTop(read, false);
        assertEquals("https://example.com/news.rpk", reader.queryAll().get(0).getUrl());
    }

    @Test
    public void deletingOneCardByItsRowUriKeepsTheOthers() {
        long now = System.currentTimeMillis();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri rowUri = null;
        // Three rows are inserted straight through the resolver, and only the first row's URI is
        // kept.
        for (String pkg : Arrays.asList("com.example.news", "com.example.maps", "com.example.mail")) {
            ContentValues values = new ContentValues();
            values.put(AppDatabaseContract.RpkProcessHistoryTable.RPK_PACKAGE_NAME, pkg);
            values.put(AppDatabaseContract.RpkProcessHistoryTable.RPK_NAME, pkg + " card");
            values.put(AppDatabaseContract.RpkProcessHistoryTable.RPK_LAST_USE_TIME, now - 5000);
            Uri inserted = resolver.insert(AppDatabaseContract.RpkProcessHistoryTable.CONTENT_URI, values);
            rowUri = rowUri == null ? inserted : rowUri;
        }

        // delete reports one row, and getCardList then sees two, so the row URI selects only its
        // own row.
        assertEquals(1, resolver.delete(rowUri, null, null));
        assertEquals(2, db.getCardList().size());
    }
}
