/*
 * Keeps the local YChatGroup table in step with the groups of the current login. Most queries
 * filter on the account id and user account read from CookieHelper at call time; findGroup takes
 * them as arguments, and loadGroupById goes by primary key alone. The three insert methods fill a
 * row from a group detail, an invitation, or user info plus raw detail JSON. All three write with
 * insertOrReplace under the key "groupId_accountId_userAccount", so inserting a known group again
 * overwrites its row. Lookups and updates catch exceptions, log them and fall back to null or
 * false, so callers must check for those.
 */
package app.chat;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.greendao.YChatGroupDao;
import com.cydavio.wit.entity.GroupDetailEntity;
import com.cydavio.wit.entity.InviteGroupPersonalEntity;
import com.cydavio.wit.entity.UserInfoEntity;

import java.util.List;

import app.session.CookieHelper;
import app.db.DbManager;
import log.Logger;

public class ChatGroupDbHelper {

    /**
     * Deletes the login's row for groupId if there is one; finding no match is not an error.
     * greenDAO's unique() throws when more than one row matches, and the catch then only logs, so
     * nothing is deleted in that case.
     */
    public static void deleteExitedGroup(String groupId) {
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            YChatGroup group = DbManager.getTableManager(YChatGroup.class).queryBuilder().where(
                    YChatGroupDao.Properties.Account_id.eq(accountId),
                    YChatGroupDao.Properties.Useraccount_id.eq(userAccount),
                    YChatGroupDao.Properties.Group_id.eq(groupId)).unique();
            if (null != group) {
                Boolean flag = DbManager.getTableManager(YChatGroup.class).deleteOne(group);
                Logger.info("删除已经退出的群：" + flag);
            }
        } catch (Exception e) {
            Logger.error("删除不存在的群异常：" + e.getMessage());
        }

    }

    /**
     * Builds a group row for the current login with school id "0", messages on and nicknames
     * shown. The unique key joins group id, account id and user account with "_", e.g. "12", "7" and
     * "99" give "12_7_99". insertOrReplace overwrites an existing row with that key. Returns null if the
     * write reports failure.
     */
    public static YChatGroup insertGroup(GroupDetailEntity groupDetail) {
        YChatGroup yChatGroup = new YChatGroup();
        String accountId = CookieHelper.getYaccountId();
        String yuserAccount = CookieHelper.getYuserAccount();
        yChatGroup.setSchool_id("0");
        yChatGroup.setAccount_id(accountId);
        yChatGroup.setUseraccount_id(yuserAccount);
        yChatGroup.setGroup_id(groupDetail.getId());
        yChatGroup.setGroup_type(groupDetail.getGroupType());
        yChatGroup.setName(groupDetail.getName());
        yChatGroup.setIcon(groupDetail.getIcon());
        yChatGroup.setMsg_setting(1);
        yChatGroup.setIs_nickname(1);
        yChatGroup.setManage_account_ids(groupDetail.getManageAccountIds());
        yChatGroup.setStatus(groupDetail.getStatus());
        yChatGroup.setCreate_at(System.currentTimeMillis());
        yChatGroup.setCreate_by_id(yuserAccount);
        yChatGroup.setUpdate_at(System.currentTimeMillis());
        yChatGroup.setUpdate_by_id(yuserAccount);
        yChatGroup.setYChatGroup_unique(groupDetail.getId() + "_" + accountId + "_" + yuserAccount);
        Boolean flag = DbManager.getTableManager(YChatGroup.class).insertOrReplaceOne(yChatGroup);
        if (!flag) {
            return null;
        }
        return yChatGroup;
    }

    /**
     * Builds and writes a row like insertGroup, with the same defaults, but takes every group
     * field from the invitation's group data. getGroupId() is turned into text with + "", so
     * group_id and the unique key hold the same text. For example, 12 becomes "12" and the key
     * "12_7_99". Returns null when the write reports failure.
     */
    public static YChatGroup insertInvitedGroup(InviteGroupPersonalEntity inviteGroupPersonalEntity) {
        YChatGroup yChatGroup = new YChatGroup();
        String accountId = CookieHelper.getYaccountId();
        String yuserAccount = CookieHelper.getYuserAccount();
        yChatGroup.setSchool_id("0");
        yChatGroup.setAccount_id(accountId);
        yChatGroup.setUseraccount_id(yuserAccount);
        yChatGroup.setGroup_id(inviteGroupPersonalEntity.getGroupData().getGroupId() + "");
        yChatGroup.setGroup_type(inviteGroupPersonalEntity.getGroupData().getGroupType());
        yChatGroup.setName(inviteGroupPersonalEntity.getGroupData().getName());
        yChatGroup.setIcon(inviteGroupPersonalEntity.getGroupData().getIcon());
        yChatGroup.setMsg_setting(1);
        yChatGroup.setIs_nickname(1);
        yChatGroup.setManage_account_ids(inviteGroupPersonalEntity.getGroupData().getManageAccountIds());
        yChatGroup.setStatus(inviteGroupPersonalEntity.getGroupData().getStatus());
        yChatGroup.setCreate_at(System.currentTimeMillis());
        yChatGroup.setCreate_by_id(yuserAccount);
        yChatGroup.setUpdate_at(System.currentTimeMillis());
        yChatGroup.setUpdate_by_id(yuserAccount);
        yChatGroup.setYChatGroup_unique(inviteGroupPersonalEntity.getGroupData().getGroupId() + "_" + accountId + "_" + yuserAccount);
        Boolean flag = DbManager.getTableManager(YChatGroup.class).insertOrReplaceOne(yChatGroup);
        if (!flag) {
            return null;
        }
        return yChatGroup;
    }

    /**
     * Differs from the two other inserts in four ways: the school id comes from the login instead
     * of "0", the creator id is the account id, the raw detail string is stored alongside the
     * parsed fields, and the write's flag is returned instead of the row. A row already stored
     * under the same key, such as one written by insertGroup, is replaced, detail included.
     */
    public static Boolean insertGroupWithDetail(String detail, UserInfoEntity.Infos3Bean.DataBean
            dataEntity) {
        YChatGroup yChatGroup = new YChatGroup();
        String accountId = CookieHelper.getYaccountId();
        String yuserAccount = CookieHelper.getYuserAccount();
        //常规属性
        yChatGroup.setSchool_id(CookieHelper.getYschool());
        yChatGroup.setAccount_id(accountId);
        yChatGroup.setUseraccount_id(yuserAccount);
        yChatGroup.setGroup_id(String.valueOf(dataEntity.getId()));
        yChatGroup.setGroup_type(dataEntity.getGroupType());
        yChatGroup.setCreate_at(System.currentTimeMillis());
        yChatGroup.setCreate_by_id(accountId);
        //基本数据
        yChatGroup.setName(dataEntity.getName());
        yChatGroup.setIcon(dataEntity.getIcon());
        yChatGroup.setMsg_setting(1);
        yChatGroup.setIs_nickname(1);
        yChatGroup.setManage_account_ids(dataEntity.getManageAccountIds());
        yChatGroup.setStatus(dataEntity.getStatus());
        yChatGroup.setUpdate_at(System.currentTimeMillis());
        yChatGroup.setUpdate_by_id(CookieHelper.getYaccountId());
        //完全数据（备用）
        yChatGroup.setDetail(detail);
        yChatGroup.setYChatGroup_unique(dataEntity.getId() + "_" + accountId + "_" + yuserAccount);
        return DbManager.getTableManager(YChatGroup.class).insertOrReplaceOne(yChatGroup);
    }

    /**
     * The id is parsed as the row's long primary key. A non-numeric id such as "abc" throws
     * NumberFormatException, which is logged, and null is returned.
     */
    public static YChatGroup loadGroupById(String id) {
        YChatGroup yChatGroup = null;
        try {
            yChatGroup = DbManager.getTableManager(YChatGroup.class).loadOne(Long.parseLong(id));
        } catch (Exception e) {
            Logger.info("群聊记录查询异常：" + e.getMessage());
        }
        return yChatGroup;
    }

    public static List<YChatGroup> findGroupsByType(String groupType) {
        List<YChatGroup> list = null;

        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();
            // "3" selects group type 1, and any other value, null included, selects type 2; only
            // rows with status 1 are returned.
            int groupTypeInt = "3".equals(groupType) ? 1 : 2;
            list = DbManager.getTableManager(YChatGroup.class).queryBuilder().where(
                    YChatGroupDao.Properties.Account_id.eq(account_id),
                    YChatGroupDao.Properties.Useraccount_id.eq(useraccount_id),
                    YChatGroupDao.Properties.Group_type.eq(groupTypeInt),
                    YChatGroupDao.Properties.Status.eq(1)).list();
        } catch (Exception e) {
            Logger.error("查找全部群聊记录异常：" + e.getMessage());
        }
        // Runs even after a failed query, when list is still null and null is returned.
        Logger.info("查找全部群聊记录：" + JSON.toJSONString(list));
        return list;
    }

    /**
     * Fills in the current login's account id and user account and delegates to findGroup.
     */
    public static YChatGroup findGroupByGroupId(String group_id) {
        Logger.debug("selectYChatGroup  group_id = " + group_id);
        String account_id = CookieHelper.getYaccountId();
        String useraccount_id = CookieHelper.getYuserAccount();
        return findGroup(account_id, useraccount_id, group_id);
    }

    /**
     * Returns null when no row matches or the query throws, for instance because unique() found
     * more than one row for the three keys.
     */
    public static YChatGroup findGroup(String account_id, String useraccount_id, String group_id) {
        YChatGroup yChatGroup = null;
        try {
            yChatGroup = DbManager.getTableManager(YChatGroup.class).queryBuilder().where(
                    YChatGroupDao.Properties.Account_id.eq(account_id),
                    YChatGroupDao.Properties.Useraccount_id.eq(useraccount_id),
                    YChatGroupDao.Properties.Group_id.eq(group_id)).unique();
        } catch (Exception e) {
            Logger.error("查找群聊记录异常：" + e.getMessage());
        }
        return yChatGroup;
    }

    /**
     * Only rows with status 1 come back, newest create_at first; null means the query threw.
     */
    public static List<YChatGroup> findAllGroups() {
        List<YChatGroup> list = null;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();
            list = DbManager.getTableManager(YChatGroup.class).queryBuilder().where(
                    YChatGroupDao.Properties.Account_id.eq(account_id),
                    YChatGroupDao.Properties.Useraccount_id.eq(useraccount_id),
                    YChatGroupDao.Properties.Status.eq(1))
                    .orderDesc(YChatGroupDao.Properties.Create_at).list();
        } catch (Exception e) {
            Logger.error("查找全部群聊记录异常：" + e.getMessage());
        }
        return list;
    }

    /**
     * Returns the manager's flag for the update, or false if the update throws.
     */
    public static Boolean updateGroup(YChatGroup group) {
        Boolean flag = false;
        try {
            flag = DbManager.getTableManager(YChatGroup.class).updateOne(group);
        } catch (Exception e) {
            Logger.error("更新群聊异常：" + e.getMessage());

        }
        return flag;
    }

    /**
     * Sets status to notInactive on each of the login's groups of the chosen type whose id is
     * missing from groupIds. appType "5" selects type 2, and any other value selects type 1. With
     * groupIds ["12"] and stored groups "12" and "15", only "15" is changed. If notInactive is not
     * 1, that group then drops out of findAllGroups and findGroupsByType, which ask for status 1.
     */
    public static void updateInactiveGroupStatus(List<String> groupIds, String appType, int notInactive) {
        try {
            int groupType = "5".equals(appType) ? 2 : 1;
            List<YChatGroup> list = DbManager.getTableManager(YChatGroup.class).queryBuilder().where(
                    YChatGroupDao.Properties.Account_id.eq(CookieHelper.getYaccountId()),
                    YChatGroupDao.Properties.Useraccount_id.eq(CookieHelper.getYuserAccount()),
                    YChatGroupDao.Properties.Group_type.eq(groupType),
                    YChatGroupDao.Properties.Group_id.notIn(groupIds)).list();
            for (YChatGroup yChatGroup : list) {
                yChatGroup.setStatus(notInactive);
                // Each row is saved on its own through updateGroup, which logs a failed row and
                // lets the loop go on.
                updateGroup(yChatGroup);
            }

        } catch (Exception e) {
            Logger.error("不存在的群状态更新异常：" + e.getMessage());
        }
    }

}
