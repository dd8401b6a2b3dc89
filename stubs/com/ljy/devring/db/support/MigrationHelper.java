// Stand-in for DevRing's MigrationHelper (com.ljy.devring, not served): rebuilds the tables of the given
// DAO classes for a new schema and keeps the rows of the columns that the old and the new table share.
package com.ljy.devring.db.support;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    public static boolean DEBUG = false;
    private static final String TAG = "MigrationHelper";

    private MigrationHelper() {
    }

    public static void migrate(Database db, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        List<String> tempTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            String temp = null;
            if (tableExists(db, table)) {
                temp = table + "_TEMP";
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
                db.execSQL("DROP TABLE \"" + table + "\"");
            }
            tempTables.add(temp);
        }
        createTables(db, false, daoClasses);
        for (int i = 0; i < daoClasses.length; i++) {
            String temp = tempTables.get(i);
            if (temp == null) {
                continue;
            }
            DaoConfig config = new DaoConfig(db, daoClasses[i]);
            List<String> kept = new ArrayList<>(Arrays.asList(config.allColumns));
            kept.retainAll(columns(db, temp));
            if (!kept.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", kept) + "\"";
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
            if (DEBUG) {
                Log.d(TAG, "migrated " + config.tablename + " keeping " + kept);
            }
        }
    }

    /** Calls each DAO's static createTable(Database, boolean). */
    static void createTables(Database db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>>[] daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, ifNotExists);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("createTable failed for " + daoClass.getName(), e);
            }
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> columns(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
