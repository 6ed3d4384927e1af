// Stand-in for androidx.room.InvalidationTracker (androidx.room runtime): keeps the observed table names;
// observers are called after each write transaction ends (no per-table tracking).
package androidx.room;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InvalidationTracker {
    private final RoomDatabase mDatabase;

    private final String[] mTableNames;

    private final CopyOnWriteArrayList<Observer> mObservers = new CopyOnWriteArrayList<>();

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
        Map<String, Set<String>> viewTables, String... tableNames) {
        mDatabase = database;
        mTableNames = tableNames;
    }

    void internalInit(SupportSQLiteDatabase database) {
    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    /** Same as addObserver here (the stand-in keeps a strong reference). */
    public void addWeakObserver(Observer observer) {
        addObserver(observer);
    }

    /** Pending invalidations are delivered at the end of each transaction, so nothing is pending here. */
    public void refreshVersionsSync() {
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void refreshVersionsAsync() {
        Set<String> tables = new HashSet<>(Arrays.asList(mTableNames));
        for (Observer observer : mObservers) {
            Set<String> hit = new HashSet<>();
            for (String t : observer.mTables) {
                if (tables.contains(t)) {
                    hit.add(t);
                }
            }
            if (!hit.isEmpty()) {
                observer.onInvalidated(hit);
            }
        }
    }

    public abstract static class Observer {
        final String[] mTables;

        protected Observer(String firstTable, String... rest) {
            mTables = new String[rest.length + 1];
            mTables[0] = firstTable;
            System.arraycopy(rest, 0, mTables, 1, rest.length);
        }

        public Observer(String[] tables) {
            mTables = tables.clone();
        }

        public abstract void onInvalidated(Set<String> tables);
    }
}
