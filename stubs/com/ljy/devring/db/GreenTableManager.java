// Stand-in for DevRing's GreenTableManager (com.ljy.devring, not served): ITableManger over a greenDAO AbstractDao.
package com.ljy.devring.db;

import android.database.Cursor;
import android.database.SQLException;

import com.ljy.devring.db.support.ITableManger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.InternalQueryDaoAccess;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public abstract class GreenTableManager<M, K> implements ITableManger<M, K> {

    public abstract AbstractDao<M, K> getDao();

    @Override
    public boolean insertOne(M entity) {
        try {
            getDao().insert(entity);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean insertOrReplaceOne(M entity) {
        try {
            getDao().insertOrReplace(entity);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean deleteOne(M entity) {
        try {
            getDao().delete(entity);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean deleteOneByKey(K key) {
        try {
            getDao().deleteByKey(key);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean deleteSome(List<M> entities) {
        try {
            getDao().deleteInTx(entities);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean updateOne(M entity) {
        try {
            getDao().update(entity);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean updateSome(List<M> entities) {
        try {
            getDao().updateInTx(entities);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public M loadOne(K key) {
        return getDao().load(key);
    }

    public QueryBuilder<M> queryBuilder() {
        return getDao().queryBuilder();
    }

    /** Runs a whole SELECT statement; its columns must be the table's columns in DAO order (select *). */
    public List<M> queryBySQL(String sql, String[] selectionArgs) {
        Cursor cursor = getDao().getDatabase().rawQuery(sql, selectionArgs);
        return new InternalQueryDaoAccess<>(getDao()).loadAllAndCloseCursor(cursor);
    }
}
