/*
 * Maps DownLoadHistory objects to the DOWN_LOAD_HISTORY table, keyed by the download URL string
 * rather than a row id. Properties gives each column's index and name, and createTable and
 * dropTable manage the schema. bindValues writes entity fields into statement parameters 1–8,
 * while readKey and readEntity read them back from a cursor starting at an offset. Property
 * ordinals, the column order in createTable, bind indices and cursor offsets must all agree: for
 * column n, the bind index is n+1 and the cursor index is offset+n.
 */
package com.cydavio.wit.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cydavio.wit.db.DownLoadHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWN_LOAD_HISTORY".
*/
public class DownLoadHistoryDao extends AbstractDao<DownLoadHistory, String> {

    /**
     * The table name repeats inside createTable and dropTable as literals, so renaming needs all
     * three places.
     */
    public static final String TABLENAME = "DOWN_LOAD_HISTORY";

    /**
     * Properties of entity DownLoadHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key flag true. DOWNLOAD_URL is the identity that getKey and
         * hasKey return.
         */
        public final static Property DownloadUrl = new Property(0, String.class, "downloadUrl", true, "DOWNLOAD_URL");
        /**
         * Primitive long and int properties map to NOT NULL INTEGER columns, while String
         * properties map to nullable TEXT.
         */
        public final static Property DownloadId = new Property(1, long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property LocalUri = new Property(3, String.class, "localUri", false, "LOCAL_URI");
        public final static Property MimeType = new Property(4, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property FileSize = new Property(5, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
        public final static Property Suffix = new Property(7, String.class, "suffix", false, "SUFFIX");
    }

    public DownLoadHistoryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor, which links the DAO to its session.
     */
    public DownLoadHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true yields CREATE TABLE IF NOT EXISTS "DOWN_LOAD_HISTORY"
        // (...), which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because DOWNLOAD_URL is TEXT PRIMARY KEY NOT NULL, a second row with the same URL
        // conflicts, and a row with no URL is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWN_LOAD_HISTORY\" (" + //
                "\"DOWNLOAD_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: downloadUrl
                "\"DOWNLOAD_ID\" INTEGER NOT NULL ," + // 1: downloadId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"LOCAL_URI\" TEXT," + // 3: localUri
                "\"MIME_TYPE\" TEXT," + // 4: mimeType
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 5: fileSize
                "\"FILE_NAME\" TEXT," + // 6: fileName
                "\"SUFFIX\" TEXT);"); // 7: suffix
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "DOWN_LOAD_HISTORY", which fails if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWN_LOAD_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownLoadHistory entity) {
        // Statements are reused across entities, and a null String skips its bind. Clearing first
        // makes each skipped slot NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so property ordinal n binds at index n+1. downloadUrl
        // is ordinal 0 and binds at index 1.
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(1, downloadUrl);
        }
        // Primitive fields are always bound. The int status is widened to long by bindLong.
        stmt.bindLong(2, entity.getDownloadId());
        stmt.bindLong(3, entity.getStatus());
 
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(4, localUri);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(5, mimeType);
        }
        stmt.bindLong(6, entity.getFileSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(8, suffix);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownLoadHistory entity) {
        // Mirrors the DatabaseStatement overload line for line for raw SQLiteStatement. Any column
        // change must be made in both.
        stmt.clearBindings();
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(1, downloadUrl);
        }
        stmt.bindLong(2, entity.getDownloadId());
        stmt.bindLong(3, entity.getStatus());
 
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(4, localUri);
        }
 
        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(5, mimeType);
        }
        stmt.bindLong(6, entity.getFileSize());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(8, suffix);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column at offset+0. A non-zero offset lets this entity's
        // columns start partway into a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownLoadHistory readEntity(Cursor cursor, int offset) {
        // Builds a new entity with the all-field constructor in column order. Nullable TEXT
        // columns become null, while numeric columns are read directly.
        DownLoadHistory entity = new DownLoadHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // downloadUrl
            cursor.getLong(offset + 1), // downloadId
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localUri
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mimeType
            cursor.getLong(offset + 5), // fileSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // suffix
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownLoadHistory entity, int offset) {
        // Overwrites every field of an existing object from the row, so an object already held by
        // a caller can be refreshed in place.
        entity.setDownloadUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDownloadId(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setLocalUri(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMimeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSize(cursor.getLong(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSuffix(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DownLoadHistory entity, long rowId) {
        // The rowId is ignored because the key is the URL the entity already carries. Insertion
        // never changes the key.
        return entity.getDownloadUrl();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DownLoadHistory entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getDownloadUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownLoadHistory entity) {
        // Unlike getKey, this does not check entity for null. It reports false when the URL is
        // unset.
        return entity.getDownloadUrl() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update and refresh DownLoadHistory objects through
        // readEntity(cursor, entity, offset).
        return true;
    }
    
}
