/*
 * Stores and queries rows of the group-member table, where each row links one group, one member
 * and the login that holds the copy. Every row carries the signed-in account id and useraccount id
 * read from CookieHelper, and most methods filter on them so they touch only the current login's
 * rows. The create methods build a row from a friend, a group-member entity or an account-info
 * entity, then insert or replace it and return null when the insert reports false. The query,
 * count and update methods catch any exception and log it. On failure they return null, 0 or
 * nothing, so callers must check for null.
 */
package app.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.greendao.YChatGroupAccountDao;
import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.entity.GroupMembersEntity;
import com.cydavio.wit.entity.SendYChatGroupAccountEntity;
import com.cydavio.wit.entity.UserInfoEntity;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import app.db.DbManager;
import app.session.CookieHelper;
import log.Logger;

/**
 * 群成员表的数据库查询
 */

public class GroupMemberDbUtils {
    /**
     * Copies the profile fields from info onto an existing row and returns the same object. It
     * sets update_at from info but never touches create_at, the ids or the unique key, so callers
     * set those first.
     */
    public static YChatGroupAccount fillFromAccountInfo(YChatGroupAccount member, String detail, AccountInfoEntity info) {
        member.setTel(info.getTel());
        member.setName(info.getName());
        member.setNick_name(info.getName());
        member.setIcon(info.getIcon());
        member.setStatus(info.getStatus());
        member.setUpdate_at(info.getUpdateAt());
        member.setUser_type(info.getUserType());
        // The detail is picked in order: info's own detail if it is non-empty and not "{}", else
        // the detail argument under the same test, else "{}". For example, an info detail of "{}"
        // with an argument of "{\"a\":1}" stores "{\"a\":1}".
        member.setDetail("{}");
        if (!TextUtils.isEmpty(info.getDetail()) && !"{}".equals(info.getDetail())) {
            // The text is parsed and written out again with fastjson, so it is stored in
            // fastjson's compact form. Text that does not parse as a JSON object throws here, and
            // this method does not catch it.
            member.setDetail(JSON.toJSONString(JSON.parseObject(info.getDetail())));
        } else if (!TextUtils.isEmpty(detail) && !"{}".equals(detail)) {
            member.setDetail(JSON.toJSONString(JSON.parseObject(detail)));
        }

        return member;
    }

    /**
     * Copies every stored field into the entity that is sent out, one by one. A null member gives
     * null.
     */
    public static SendYChatGroupAccountEntity toSendEntity(YChatGroupAccount member) {
        if(member==null){
            return null;
        }

        SendYChatGroupAccountEntity entity = new SendYChatGroupAccountEntity();

        entity.setId(member.getId());
        entity.setSchool_id(member.getSchool_id());
        entity.setGroup_id(member.getGroup_id());
        entity.setAccount_id(member.getAccount_id());
        entity.setUseraccount_id(member.getUseraccount_id());
        entity.setGroup_account_id(member.getGroup_account_id());
        entity.setGroup_useraccount_id(member.getGroup_useraccount_id());
        entity.setTel(member.getTel());
        entity.setName(member.getName());
        entity.setNick_name(member.getNick_name());
        entity.setIcon(member.getIcon());
        entity.setStatus(member.getStatus());
        // The member's detail is stored as a JSON string, but the send entity takes it as a parsed
        // object.
        entity.setDetail(JSON.parseObject(member.getDetail()));
        entity.setUser_type(member.getUser_type());
        entity.setCreate_at(member.getCreate_at());
        entity.setUpdate_at(member.getUpdate_at());

        return entity;
    }

    /**
     * Removes this login's rows for the group. Rows with the same group id held by other logins
     * stay. Errors are logged and swallowed.
     */
    public static void deleteGroupMembers(String groupId){
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            List<YChatGroupAccount> groupMembers = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount)).list();
            DbManager.tableManager(YChatGroupAccount.class).deleteSome(groupMembers);
        }catch (Exception e){
            Logger.error("删除包含的群成员异常："+e.getMessage());
        }
    }

    //从好友表创建群组成员
    public static YChatGroupAccount createMemberFromFriend(String groupId, YChatFriend friend){
        // Builds a row from a friend record. The friend's account and useraccount ids become the
        // member ids, and the session's ids become the owner ids. The row is then saved through
        // insertOrReplaceOne.
        YChatGroupAccount member = new YChatGroupAccount();
        String accountId = CookieHelper.getYaccountId();
        String userAccount = CookieHelper.getYuserAccount();
        String friendAccountId = friend.getFriend_account_id();
        String friendUserAccount = friend.getFriend_useraccount_id();
        member.setSchool_id("0");
        member.setGroup_id(groupId);
        member.setAccount_id(accountId);
        member.setUseraccount_id(userAccount);
        member.setGroup_account_id(friendAccountId);
        member.setGroup_useraccount_id(friendUserAccount);
        // Replaces the "0" set above with the friend's school id.
        member.setSchool_id(friend.getSchool_id());
        member.setTel(friend.getTel());
        member.setName(friend.getName());
        member.setNick_name(friend.getNick_name());
        member.setIcon(friend.getIcon());
        member.setStatus(friend.getStatus());
        member.setDetail(friend.getDetail());
        member.setUser_type(friend.getUser_type());
        // create_at and update_at each get the current time, so a replaced row gets a fresh
        // create_at.
        member.setCreate_at(System.currentTimeMillis());
        member.setUpdate_at(System.currentTimeMillis());
        // The unique key joins group id, member account id, member useraccount id, own account id
        // and own useraccount id with "_". For example, group "7", member "8"/"9" and own "1"/"2"
        // give "7_8_9_1_2". insertOrReplaceOne relies on
        // this key to overwrite an existing row instead of adding a duplicate.
        member.setYChatGroupAccount_unique(groupId + "_" + friendAccountId + "_" + friendUserAccount + "_" + accountId + "_" + userAccount);
        // The result is a Boolean, and false makes the method return null even though the object
        // was built.
        Boolean insert = DbManager.tableManager(YChatGroupAccount.class).insertOrReplaceOne(member);
        if(!insert){
            return null;
        }
        return member;
    }

    //从群成员(GroupMembersEntity)创建群组成员对象
    public static YChatGroupAccount createMemberFromGroupMember(String groupId, GroupMembersEntity entity){
        // Builds a row from a group-member entity in the same way as from a friend. Here school id
        // stays "0", and the member's account id comes from entity.getId().
        YChatGroupAccount member = new YChatGroupAccount();
        String accountId = CookieHelper.getYaccountId();
        String userAccount = CookieHelper.getYuserAccount();
        String friendAccountId = entity.getId();
        String friendUserAccount = entity.getUseraccountId();
        member.setSchool_id("0");
        member.setGroup_id(groupId);
        member.setAccount_id(accountId);
        member.setUseraccount_id(userAccount);
        member.setGroup_account_id(friendAccountId);
        member.setGroup_useraccount_id(friendUserAccount);
        member.setTel(entity.getTel());
        member.setName(entity.getName());
        // An empty nick name falls back to the name. For example, nick "" and name "Li" store nick
        // "Li".
        member.setNick_name(!TextUtils.isEmpty(entity.getNick_name()) ? entity.getNick_name() : entity.getName());
        member.setIcon(entity.getIcon());
        member.setStatus(entity.getStatus());
        member.setDetail(entity.getDetail());
        member.setUser_type(entity.getUserType());
        member.setCreate_at(System.currentTimeMillis());
        member.setUpdate_at(System.currentTimeMillis());
        // Uses the same five-part key layout as the friend-based row, so the same member in the
        // same group replaces the earlier row whichever path created it.
        member.setYChatGroupAccount_unique(groupId + "_" + friendAccountId + "_" + friendUserAccount + "_" + accountId + "_" + userAccount);
        Boolean insert = DbManager.tableManager(YChatGroupAccount.class).insertOrReplaceOne(member);
        if(!insert){
            return null;
        }
        return member;
    }

    //从人员(AccountInfoEntity)创建群组成员对象
    public static YChatGroupAccount createMemberFromAccountInfo(String groupId, String detail, AccountInfoEntity entity){
        // Builds a row from an account-info entity. It sets the ids and create_at here and leaves
        // every profile field and the detail choice to fillFromAccountInfo.
        YChatGroupAccount member = new YChatGroupAccount();
        String friendAccountId = String.valueOf(entity.getId());
        // If the text form of getId() is empty, the entity's account_id is used as the member's
        // account id instead.
        if(TextUtils.isEmpty(friendAccountId)){
            friendAccountId = entity.getAccount_id();
        }
        String friendUserAccount = entity.getUseraccountId();
        String accountId = CookieHelper.getYaccountId();
        String userAccount = CookieHelper.getYuserAccount();
        // The school id comes from the session, unlike the other two builders.
        member.setSchool_id(CookieHelper.getYschool());
        member.setGroup_id(groupId);
        member.setAccount_id(accountId);
        member.setUseraccount_id(userAccount);
        member.setGroup_account_id(friendAccountId);
        member.setGroup_useraccount_id(friendUserAccount);
        member.setCreate_at(System.currentTimeMillis());
        // This must run after the ids and create_at are set and before the unique key is built.
        // Invalid detail JSON thrown from here is not caught, so it reaches the caller.
        member = fillFromAccountInfo(member, detail, entity);
        member.setYChatGroupAccount_unique(groupId + "_" + friendAccountId + "_" + friendUserAccount + "_" + accountId + "_" + userAccount);
        Boolean insert = DbManager.tableManager(YChatGroupAccount.class).insertOrReplaceOne(member);
        if(!insert){
            return null;
        }
        return member;
    }

    /**
     * Saves each listed member under the group id taken from entity.getId(). A null member list
     * saves nothing and returns true.
     */
    public static Boolean saveMembersFromBean(String detail, UserInfoEntity.Infos3Bean.DataBean entity) {
        Boolean result = true;
        if (entity.getMemebers() != null) {
            String id = String.valueOf(entity.getId());
            for (AccountInfoEntity item : entity.getMemebers()) {
                YChatGroupAccount member = createMemberFromAccountInfo(id, detail, item);
                // A failed insert marks the result false but the loop goes on, so one bad member
                // does not stop the rest. Exceptions from the builder do leave the loop and this
                // method.
                if(member == null){
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Matches on the member's useraccount id alone, across all groups and all logins, with no
     * status filter.
     */
    public static List<YChatGroupAccount> findByGroupUseraccountId(String groupAccountUseraccountId){
        List<YChatGroupAccount> groupMember = null;
        try {
            groupMember = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_useraccount_id.eq(groupAccountUseraccountId)).list();
        }catch (Exception e){
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return groupMember;
    }

    //查找所有群成员，过滤出正常的
    public static List<YChatGroupAccount> findActiveMembers(String groupId,int status){
        // Returns this login's rows for the group whose status is not 0, leaving out the row whose
        // member is the signed-in useraccount itself.
        List<YChatGroupAccount> groupMembers = null;
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            groupMembers = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(
                    YChatGroupAccountDao.Properties.Account_id.eq(accountId),
                    YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),
                    YChatGroupAccountDao.Properties.Group_id.eq(groupId),
                    YChatGroupAccountDao.Properties.Status.notEq(0),
                    YChatGroupAccountDao.Properties.Group_useraccount_id.notEq(userAccount)).list();
            // Logs the whole list as JSON on each call.
            Logger.info("查找全部群成员："+JSON.toJSONString(groupMembers));
        }catch (Exception e){
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return groupMembers;
    }

    //查群成员，isGetAll:是否连自己一起查；limit:每页返回多少个数据，为0不限制
    public static List<YChatGroupAccount> queryMembersPage(String groupId,int limit,Boolean isGetAll){
        // There is no offset, so a non-zero limit always returns the first limit rows in query
        // order.
        List<YChatGroupAccount> result = null;
        try{
            QueryBuilder<YChatGroupAccount> builder = DbManager.tableManager(YChatGroupAccount.class).queryBuilder();
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            // With isGetAll true, the row for the signed-in user is kept. Otherwise the extra
            // notEq on Group_useraccount_id drops it. Both branches drop status 0.
            if(isGetAll){
                // A limit of 0 means no limit. For example, limit 20 returns at most 20 rows and
                // limit 0 returns them all.
                result = limit == 0 ? builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).list() : builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).limit(limit).list();
            }else{
                result = limit == 0 ? builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Group_useraccount_id.notEq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).list() : builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Group_useraccount_id.notEq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).limit(limit).list();
            }
        }catch (Exception e){
            Logger.error("查询所有群成员信息异常:"+e.getMessage());
        }

        return result;
    }

    /**
     * greenDAO ANDs the where conditions with the single whereOr condition. A row must match the
     * login, the group and the exact status, must not be the user's own row, and must contain name
     * in either its name or its nick name. For example, "an" matches name "Dan" or nick "Anna".
     */
    public static List<YChatGroupAccount> searchMembers(String groupId,int status,String name){
        List<YChatGroupAccount> groupMember = null;
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            groupMember = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Status.eq(status),YChatGroupAccountDao.Properties.Group_useraccount_id.notEq(userAccount)).whereOr(YChatGroupAccountDao.Properties.Name.like("%"+name+"%"), YChatGroupAccountDao.Properties.Nick_name.like("%"+name+"%")).list();
        }catch (Exception e){
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return groupMember;
    }

    //根据群ID、账号ID和用户账号ID查询群成员
    public static List<YChatGroupAccount> findMembers(String groupId,String accountId,String userAccount){
        // Uses the ids passed in rather than the session's and applies no status filter, so rows
        // of every status are returned.
        List<YChatGroupAccount> groupMember = null;
        try {
            groupMember = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount)).list();
        }catch (Exception e){
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return groupMember;
    }

    //查群成员，limit:每页返回多少个数据，为0不限制
    public static List<YChatGroupAccount> queryMembersLimited(String groupId, String accountId, String userAccount,int limit,int status){
        // Works like queryMembersPage with isGetAll true, but it takes the owner ids as arguments.
        // A limit of 0 means no limit, and status 0 rows are always left out.
        List<YChatGroupAccount> result = null;
        try{
            QueryBuilder<YChatGroupAccount> builder = DbManager.tableManager(YChatGroupAccount.class).queryBuilder();
            result = limit == 0 ? builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).list() : builder.where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Status.notEq(0)).limit(limit).list();
        }catch (Exception e){
            Logger.error("查询所有群成员信息异常:"+e.getMessage());
        }
        return result;
    }

    /**
     * Counts this login's rows in the group whose status is neither 0 nor 3. For example, statuses
     * 0, 1, 2 and 3 give a count of 2. On error it returns 0, which looks the same as an empty
     * group.
     */
    public static long countValidMembers(String groupId) {
        long number = 0l;
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            number = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Account_id.eq(accountId), YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount), YChatGroupAccountDao.Properties.Group_id.eq(groupId), YChatGroupAccountDao.Properties.Status.notEq(0),YChatGroupAccountDao.Properties.Status.notEq(3)).count();
        } catch (Exception e) {
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return number;
    }

    /**
     * Counts this login's rows in the group that have exactly the given status, including the
     * user's own row.
     */
    public static long countMembersByStatus(String groupId, int status) {
        long number = 0l;
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            number = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Account_id.eq(accountId), YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount), YChatGroupAccountDao.Properties.Group_id.eq(groupId), YChatGroupAccountDao.Properties.Status.eq(status)).count();
        } catch (Exception e) {
            Logger.error("查询群成员异常："+e.getMessage());
        }
        return number;
    }

    /**
     * Matches on the member account id alone, across every group and login.
     */
    public static List<YChatGroupAccount> findByGroupAccountId(String groupAccountId){
        List<YChatGroupAccount> groupMembers = null;
        try {
            groupMembers = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_account_id.eq(groupAccountId)).list();
        }catch (Exception e){
            Logger.error("查找对应用户异常："+e.getMessage());
        }
        return groupMembers;
    }

    //根据id查找群成员
    public static YChatGroupAccount findMemberById(String id){
        // Looks the row up by primary key. An id that is not a number, or is null, makes parseLong
        // throw, which is caught so the method returns null.
        YChatGroupAccount member = null;
        try{
            member = DbManager.tableManager(YChatGroupAccount.class).loadOne(Long.parseLong(id));
        }catch (Exception e){
            Logger.error("查找群成员异常："+e.getMessage());
        }
        return member;
    }

    //根据群ID和用户账号ID查找群成员
    public static YChatGroupAccount findMember(String groupId,String useraccountId){
        YChatGroupAccount member = null;
        try {
            QueryBuilder<YChatGroupAccount> builder = DbManager.tableManager(YChatGroupAccount.class).queryBuilder();
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            // unique() throws when more than one row matches. That is caught and gives null, the
            // same as no match.
            member = builder.where(YChatGroupAccountDao.Properties.Account_id.eq(accountId), YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount), YChatGroupAccountDao.Properties.Group_id.eq(groupId), YChatGroupAccountDao.Properties.Group_useraccount_id.eq(useraccountId)).unique();
        } catch (Exception e) {
            Logger.error("查找群聊成员信息异常："+e.getMessage());
        }
        // This runs outside the try, so a null result is logged too.
        Logger.info("群成员信息："+JSON.toJSONString(member));
        return member;
    }

    //更新群成员信息到数据库
    public static YChatGroupAccount updateMember(YChatGroupAccount member) {
        // Writes the given row back by its key. A false result and a thrown exception both give
        // null, so callers cannot tell the two apart.
        boolean update = false;
        try {
            update = DbManager.tableManager(YChatGroupAccount.class).updateOne(member);
        } catch (Exception e) {
            Logger.error("更新群成员异常："+e.getMessage());
        }
        if (!update) {
            Logger.error("更新群成员信息失败");
        }
        return update ? member : null;
    }

    public static YChatGroupAccount updateMemberFromAccountInfo(YChatGroupAccount member, AccountInfoEntity info) {
        boolean update = false;
        try {
            // Passes an empty detail, so the stored detail becomes info's detail when it is
            // usable, or "{}". The old detail is not kept. A parse failure inside the fill is
            // caught and gives null.
            member = fillFromAccountInfo(member, "", info);
            update = DbManager.tableManager(YChatGroupAccount.class).updateOne(member);
        } catch (Exception e) {
            Logger.error("更新群成员异常："+e.getMessage());
        }
        if (!update) {
            Logger.error("更新群成员信息失败");
        }
        return update ? member : null;
    }

    /**
     * Sets the status on every row of this login in the group whose member useraccount id is not
     * in ids. That includes the user's own row when the own id is not listed.
     */
    public static void updateStatusExcluding(List<String> ids, String groupId, int status) {
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            List<YChatGroupAccount> groupMembers = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Group_useraccount_id.notIn(ids)).list();
            for (YChatGroupAccount groupMember : groupMembers){
                groupMember.setStatus(status);
                // Each row is written separately and the update result is ignored. If one write
                // throws, the loop stops and rows already written keep the new status.
                DbManager.tableManager(YChatGroupAccount.class).updateOne(groupMember);
            }
        }catch (Exception e){
            Logger.error("更新不存在的群成员异常："+e.getMessage());
        }
    }

    /**
     * The mirror of updateStatusExcluding: only rows whose member useraccount id is in ids get the
     * new status, and each is written separately.
     */
    public static void updateStatusByIds(List<String> ids, String groupId, int status) {
        try {
            String accountId = CookieHelper.getYaccountId();
            String userAccount = CookieHelper.getYuserAccount();
            List<YChatGroupAccount> groupMembers = DbManager.tableManager(YChatGroupAccount.class).queryBuilder().where(YChatGroupAccountDao.Properties.Group_id.eq(groupId),YChatGroupAccountDao.Properties.Account_id.eq(accountId),YChatGroupAccountDao.Properties.Useraccount_id.eq(userAccount),YChatGroupAccountDao.Properties.Group_useraccount_id.in(ids)).list();
            // Logs the matched rows before they change, so the log shows the old statuses.
            Logger.info("包含ids群成员："+JSON.toJSONString(groupMembers));
            for (YChatGroupAccount groupMember : groupMembers){
                groupMember.setStatus(status);
                DbManager.tableManager(YChatGroupAccount.class).updateOne(groupMember);
            }
        }catch (Exception e){
            Logger.error("更新包含的群成员异常："+e.getMessage());
        }
    }


}
