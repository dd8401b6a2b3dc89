// Stand-in for DevRing's GreenOpenHelper (com.ljy.devring, not served): opens a greenDAO database holding
// the tables of the given DAO classes; creates them on first open and migrates them on a version change.
package com.ljy.devring.db.support;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class GreenOpenHelper extends DatabaseOpenHelper {

    private final Class<? extends AbstractDao<?, ?>>[] mDaoClasses;

    @SafeVarargs
    public GreenOpenHelper(Context context, String name, int version, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        super(context, name, version);
        mDaoClasses = daoClasses;
    }

    @Override
    public void onCreate(Database db) {
        MigrationHelper.createTables(db, true, mDaoClasses);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, mDaoClasses);
    }
}
