/*
 * Opens the local database behind the exchange: app holds unique package and signature pairs, data
 * holds one value per app and key, and permission links a data row to an app it was granted to.
 * Foreign keys are switched on in onConfigure so the cascade and restrict clauses take effect, and
 * a trigger removes an app row once it has no data and no grants.
 */
package com.huawei.fastapp.api.module.exchange;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * the helper of provide sqLiteDatabase instance
 */
public class ExchangeDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "ExchangeDBHelper";
    private static final String CREATE_APP_TABLE =
            "CREATE TABLE " + App.TABLE_NAME
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT,pkg TEXT NOT NULL,sign TEXT NOT NULL,UNIQUE(pkg,sign))";
    /**
     * UNIQUE(app_id, key) keeps one value per app and key; deleting an app row cascades to its
     * data.
     */
    private static final String CREATE_DATA_TABLE =
            "CREATE TABLE " + Data.TABLE_NAME + " (" + Data.ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + Data.APP_ID + " INTEGER"
                    + " NOT NULL," + Data.KEY + " TEXT NOT NULL," + Data.VALUE + " TEXT,UNIQUE("
                    + Data.APP_ID + " , " + Data.KEY + " ),"
                    + "FOREIGN KEY(app_id) REFERENCES app(id) ON DELETE CASCADE ON UPDATE CASCADE)";
    /**
     * Deleting a data row cascades to its grants, while RESTRICT blocks deleting an app row that
     * is still a grantee.
     */
    private static final String CREATE_PERMISSION_TABLE =
            "CREATE TABLE " + Permission.TABLE_NAME
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + Permission.DATA_ID
                    + " INTEGER NOT NULL," + Permission.GRANT_APP_ID + " INTEGER NOT NULL,"
                    + "UNIQUE(" + Permission.DATA_ID + "," + Permission.GRANT_APP_ID + "),"
                    + "FOREIGN KEY(data_id) REFERENCES data(id) ON DELETE CASCADE ON UPDATE CASCADE"
                    + " FOREIGN KEY(grant_app_id) REFERENCES app(id) ON DELETE RESTRICT ON "
                    + "UPDATE CASCADE)";
    /**
     * After a data row is deleted, removes its app row only when that app has no other data and no
     * grants, so the RESTRICT foreign key on grant_app_id is never hit.
     */
    private static final String CREATE_CLEAR_APP_TRIGGER =
            "CREATE TRIGGER clear_app AFTER DELETE ON data WHEN 0=(SELECT count(*) FROM "
                    + "permission WHERE grant_app_id=old.app_id) AND 0=(SELECT count(*) FROM data"
                    + " WHERE app_id=old.app_id) BEGIN " + "  DELETE FROM app "
                    + " WHERE id=old.app_id; END;";
    private static final String DATABASE_NAME = "service_exchange.db";
    private static final int VERSION = 1;

    public ExchangeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // for update cascade & delete cascade
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create app table
        db.execSQL(CREATE_APP_TABLE);
        // create data table
        db.execSQL(CREATE_DATA_TABLE);
        // create permission table
        db.execSQL(CREATE_PERMISSION_TABLE);
        // create clear app trigger
        db.execSQL(CREATE_CLEAR_APP_TRIGGER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * WHERE can match at most one row because of UNIQUE(pkg, sign); WHERE_PKG can match one row
     * per signature.
     */
    static class App {
        static final String ID = "id";
        static final String WHERE = "pkg=? AND sign=?";
        static final String TABLE_NAME = "app";
        static final String PKG = "pkg";
        static final String WHERE_PKG = "pkg=?";
        static final String SIGN = "sign";

        private App() {
        }
    }

    static class Data {
        static final String ID = "id";
        static final String TABLE_NAME = "data";
        static final String WHERE_APP_AND_KEY = "app_id=? AND key=?";
        static final String WHERE_APP = "app_id=?";
        static final String APP_ID = "app_id";
        static final String KEY = "key";
        static final String VALUE = "value";

        private Data() {
        }
    }

    static class Permission {
        static final String ID = "id";
        static final String GRANT_APP_ID = "grant_app_id";
        static final String TABLE_NAME = "permission";
        static final String WHERE_APP = "app_id=?";
        /**
         * Binds the grantee's app id first, then the data row id.
         */
        static final String WHERE =
                GRANT_APP_ID + "=? AND " + Permission.DATA_ID + "=?";
        static final String DATA_ID = "data_id";

        private Permission() {
        }
    }
}
