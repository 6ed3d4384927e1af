package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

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
 * The rpk history the engine keeps in the rpk_process_history table of its own provider, written
 * and read through the ContentResolver as FastAppDBManager does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpkHistoryOperatorTest {
    private RpkHistoryOperator history;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        QuickAppManager.setHostPackageName(app.getPackageName());
        Robolectric.buildContentProvider(FastAppProvider.class).create(AppDatabaseContract.AUTHORITY);
        history = new RpkHistoryOperator(app.getContentResolver());
    }

    private static RpkRecord record(String pkg, long lastUse) {
        RpkRecord record = new RpkRecord();
        record.setPackageName(pkg);
        record.setName(pkg + " app");
        record.setLastUseTime(lastUse);
        return record;
    }

    @Test
    public void recordsComeBackPerPackageOldestFirstAndExpireByAge() {
        long now = 10_000_000_000L;
        history.insertOrUpdateAll(Arrays.asList(record("com.example.news", now - 5),
                record("com.example.news", now - 1_000_000_000L), record("com.example.maps", now - 7),
                record("", now - 9)));

        List<RpkRecord> news = history.queryByPkgName("com.example.news");
        assertEquals(2, news.size());
        assertEquals(now - 1_000_000_000L, news.get(0).getLastUseTime());
        assertEquals(3, history.queryAll().size());

        history.deleteExpired(now);
        news = history.queryByPkgName("com.example.news");
        assertEquals(1, news.size());
        assertEquals(now - 5, news.get(0).getLastUseTime());
    }

    @Test
    public void aRecordWithAStoredTimeUpdatesThatRow() {
        history.insertOrUpdateAll(Arrays.asList(record("com.example.news", 42)));
        RpkRecord again = record("com.example.news", 42);
        again.setDeleted(true);
        history.insertOrUpdateAll(Arrays.asList(again));

        List<RpkRecord> all = history.queryAll();
        assertEquals(1, all.size());
        assertEquals(true, all.get(0).isDeleted());
    }
}
