/*
 * Stores download records with the table manager that DbManager keeps for DownLoadHistory; the
 * boolean is that manager's own result.
 */
package app.file;

import com.cydavio.wit.db.DownLoadHistory;

import app.db.DbManager;

/**
 * 下载记录（DOWN_LOAD_HISTORY 表，主键为下载链接）
 */
public class DownloadHistoryDao {

    /** 保存一条下载记录，同一链接再次下载时覆盖旧记录 */
    public static boolean insert(DownLoadHistory history) {
        return DbManager.getTableManager(DownLoadHistory.class).insertOrReplaceOne(history);
    }
}
