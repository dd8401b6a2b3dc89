/*
 * Keeps local jielong rows for the current login. insertJieLong parses the message content into a
 * ContentBean and stores a row with the jielong id as primary key, status 1 and a given
 * jielong_status. Several queries ask for status 1 and filter or count on jielong_status. Updates
 * load rows by jielong id or group, change one field and write each back through saveJieLong,
 * which uses insertOrReplace. Failures are logged and turned into false, null, an empty list or a
 * zero count.
 */
package app.chat;

import com.alibaba.fastjson.JSON;
import com.ljy.devring.db.GreenTableManager;
import com.cydavio.wit.db.YJieLong;
import com.cydavio.wit.db.greendao.YJieLongDao;
import com.cydavio.wit.entity.ContentBean;

import java.util.ArrayList;
import java.util.List;

import app.session.CookieHelper;
import app.db.DbManager;
import log.Logger;

public class JieLongDbHelper {

    /**
     * Returns false when the lookup or delete throws, including when unique() finds several rows
     * with the id.
     */
    public static boolean deleteJieLong(String jielongId) {
        Boolean flag = false;
        try {
            YJieLong jieLong = DbManager.getTableManager(YJieLong.class).queryBuilder().where(
                    YJieLongDao.Properties.Jielong_id.eq(jielongId)).unique();
            flag = DbManager.getTableManager(YJieLong.class).deleteOne(jieLong);
        } catch (Exception e) {
            Logger.info("查询刷卡次数消费异常：" + e.getMessage());
        }
        return flag;

    }

    /**
     * The JSON parse is outside any try, so content that fastjson cannot read throws to the
     * caller. Returns null when the write reports failure.
     */
    public static YJieLong insertJieLong(String groupId, String json, int jieLongStatus) {
        YJieLong yJieLong = new YJieLong();
        yJieLong.setJielong_status(jieLongStatus);
        yJieLong.setStatus(1);
        yJieLong.setAccount_id(CookieHelper.getYaccountId());
        yJieLong.setUseraccount_id(CookieHelper.getYuserAccount());

        yJieLong.setGroup_id(groupId);
        ContentBean contentBean = JSON.parseObject(json, ContentBean.class);
        yJieLong.setJielong_id(contentBean.getJielongId());
        yJieLong.setJielong_title(contentBean.getTitle());
        yJieLong.setCreate_at(System.currentTimeMillis());
        yJieLong.setUpdate_at(System.currentTimeMillis());

        // The jielong id doubles as primary key, so inserting the same id again replaces the
        // earlier row. A non-numeric id only prints a stack trace and leaves the id unset.
        try {
            //设置id
            yJieLong.setId(Long.parseLong(yJieLong.getJielong_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean flag = DbManager.getTableManager(YJieLong.class).insertOrReplaceOne(yJieLong);
        Logger.debug("插入一条接龙数据:" + yJieLong.toString());
        if (!flag) {
            return null;
        }
        return yJieLong;
    }

    /**
     * Uses raw SQL with bound arguments: rows with status 1 in the group whose jielong_status
     * equals either given value, latest update first. The list stays empty if the query throws.
     */
    public static List<String> findUnreadJieLongs(String groupId, String pullJieLong, String jieLongOver) {
        List<String> yJieLongList = new ArrayList<>();
        try {
            String[] args = {groupId, pullJieLong, jieLongOver};
            yJieLongList = ((GreenTableManager) DbManager.getTableManager(YJieLong.class)).queryBySQL(
                    "select * from y_jielong where status = 1 and group_id = ? and (jielong_status = ?  or jielong_status = ?) order by update_at desc",
                     args);
            Logger.info("所有未读接龙：" + JSON.toJSONString(yJieLongList));
        } catch (Exception e) {
            Logger.error("所有未读接龙异常：" + e.getMessage());
        }
        return yJieLongList;
    }

    /**
     * All rows with the id, whatever their status; null if the query throws.
     */
    public static List<YJieLong> findJieLongsById(String jielongId) {
        List<YJieLong> list = null;
        try {
            list = DbManager.getTableManager(YJieLong.class).queryBuilder().where(
                    YJieLongDao.Properties.Jielong_id.eq(jielongId)).list();
        } catch (Exception e) {
            Logger.error("查找接龙异常：" + e.getMessage());
        }
        return list;
    }

    /**
     * Counts rows with the id and status 1 whose jielong_status differs from jielongOver. For
     * example, with jielongOver "2" and rows at 0 and 2, the count is 1. Returns 0 if the query
     * throws.
     */
    public static long countJieLongRecords(String jielongId,  String  jielongOver) {
        long count = 0;
        try {
            count =  DbManager.getTableManager(YJieLong.class).queryBuilder().where(
                    YJieLongDao.Properties.Jielong_id.eq(jielongId),
                    YJieLongDao.Properties.Status.eq(1),
                    YJieLongDao.Properties.Jielong_status.notEq(jielongOver)).count();
        } catch (Exception e) {
            Logger.error("查询接龙数据"+e.getMessage());
        }
        return count;
    }

    /**
     * Every active chain in the group with progress 0 is moved to 1.
     */
    public static void expireJieLongs(String groupId) {
        try {
            List<YJieLong> list = DbManager.getTableManager(YJieLong.class).queryBuilder().where(
                    YJieLongDao.Properties.Group_id.eq(groupId),
                    YJieLongDao.Properties.Status.eq(1),
                    YJieLongDao.Properties.Jielong_status.eq(0)).list();
            if(list.size()>0){
                for (YJieLong jieLong : list) {
                    Logger.debug("更新接龙的状态:"+jieLong.toString());
                    jieLong.setJielong_status(1);
                    // Each row is written separately; a failed write only makes saveJieLong return
                    // null, and the loop goes on.
                    saveJieLong(jieLong);
                }
            }else{
                Logger.debug("没有查到接龙的:");
            }

        }catch (Exception e){
            Logger.error("更新过期接龙数据"+e.getMessage());
        }
    }

    /**
     * Sets status, not jielong_status, on every row with the id whatever its current status; a
     * null list from a failed lookup ends in the catch.
     */
    public static void updateJieLongStatus(String jielongId, int status) {
        try {
                List<YJieLong> list = findJieLongsById(jielongId);
                for (YJieLong jieLong : list) {
                    jieLong.setStatus(status);
                    saveJieLong(jieLong);
                }

        }catch (Exception e){
            Logger.error("更新过期接龙数据"+e.getMessage());
        }
    }

    /**
     * Same pattern as updateJieLongStatus, but for jielong_status.
     */
    public static void updateJieLongProgress(String jielongId, int jielongStatus) {
        try {
            List<YJieLong> list = findJieLongsById(jielongId);
            for (YJieLong jieLong : list) {
                jieLong.setJielong_status(jielongStatus);
                saveJieLong(jieLong);
            }

        }catch (Exception e){
            Logger.error("更新过期接龙数据"+e.getMessage());
        }

    }

    /**
     * Returns the same object on success and null when the write fails or throws.
     */
    public static YJieLong saveJieLong(YJieLong jieLong) {
        Boolean flag = false;
        try {
            flag = DbManager.getTableManager(YJieLong.class).insertOrReplaceOne(jieLong);
        } catch (Exception e) {
            Logger.error("更新接龙异常：" + e.getMessage());
        }
        if (!flag) {
            return null;
        }
        return jieLong;
    }
}
