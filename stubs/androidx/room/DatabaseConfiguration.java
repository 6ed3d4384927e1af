// Stand-in for androidx.room.DatabaseConfiguration (androidx.room runtime): what Room.databaseBuilder collected.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

public class DatabaseConfiguration {
    public final Context context;

    public final String name;

    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;

    public final List<RoomDatabase.Callback> callbacks;

    public final boolean allowMainThreadQueries;

    public final boolean requireMigration;

    public DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory,
        List<RoomDatabase.Callback> callbacks, boolean allowMainThreadQueries, boolean requireMigration) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = sqliteOpenHelperFactory;
        this.callbacks = callbacks;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.requireMigration = requireMigration;
    }
}
