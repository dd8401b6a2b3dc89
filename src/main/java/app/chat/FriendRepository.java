/*
 * Stores and looks up the signed-in user's friend records in a local table of YChatFriend rows.
 * Most queries first read the account id and user account id from CookieHelper and filter on both,
 * so results follow the session active at call time; findFriendById and listFriendsByAccountId
 * skip that filter. Adding and updating both go through insertOrReplaceOne, and addFriendWithRead
 * chains the two. Database errors are caught and logged rather than thrown, so callers receive
 * null, zero or nothing and must check for null lists and entities.
 */
package app.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.greendao.YChatFriendDao;
import com.cydavio.wit.entity.AccountInfoEntity;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import app.session.CookieHelper;
import log.Logger;
import app.db.DbManager;

/**
 * 好友数据访问仓库
 */
public class FriendRepository {
	
    /**
     * 删除好友
     */
    public static void deleteFriend(YChatFriend chatFriend) {
    	// Failures are only logged, so the caller cannot tell whether the row was removed.
    	try {
    		 DbManager.getTableManager(YChatFriend.class).deleteOne(chatFriend);
		} catch (Exception e) {
		     Logger.error("删除好友异常：" + e.getMessage());
		}
    }

    /**
     * 插入一个对象
     */
    public static YChatFriend addFriend(AccountInfoEntity friend, String create_by_id) {
        // Passing 0 makes addFriendAt stamp update_at with the current time.
        return addFriendAt(friend, create_by_id, 0L);
    }

    /**
     * 插入一个对象（指定 update_at，为 0 时取当前时间）
     */
    public static YChatFriend addFriendAt(AccountInfoEntity friend, String create_by_id, long update_at) {
    	 Logger.info("插入好友数据库：" + JSON.toJSONString(friend));
    	 Logger.info("插入好友数据库-create_by_id："+create_by_id+"update_at:"+update_at);
    	 
    	//创建数据库实体
    	YChatFriend yChatFriend = new YChatFriend();
    	
    	//唯一约束字段
    	String account_id = CookieHelper.getYaccountId();
    	// The owner ids come from the session, not from the friend entity; with the friend's two
    	// ids they make up the unique key built below.
    	String useraccount_id = CookieHelper.getYuserAccount();
    	String friend_account_id = String.valueOf(friend.getId());
    	String friend_useraccount_id = friend.getUseraccountId();
    	
    	
        yChatFriend.setSchool_id(String.valueOf(friend.getSchoolId()));
        yChatFriend.setAccount_id(account_id);
        yChatFriend.setUseraccount_id(useraccount_id);
        yChatFriend.setFriend_account_id(friend_account_id);
        yChatFriend.setFriend_useraccount_id(friend_useraccount_id);

        yChatFriend.setTel(friend.getTel());
        yChatFriend.setName(friend.getName());
        // Falls back to the real name when the nickname is null or empty, e.g. nick "" and name
        // "Li" store "Li".
        String nickName = !TextUtils.isEmpty(friend.getNick_name())?friend.getNick_name():friend.getName();
        yChatFriend.setNick_name(nickName);
        yChatFriend.setPinyin_name(friend.getPinyinName());
        yChatFriend.setIcon(friend.getIcon());
        yChatFriend.setStatus(friend.getStatus());
        yChatFriend.setApply_msg(friend.getApplyMsg());
        yChatFriend.setDetail(friend.getDetail());
        yChatFriend.setUser_type(friend.getUserType());

        // Every call stamps create_at with the current time, including calls that replace a row
        // already stored.
        yChatFriend.setCreate_at(System.currentTimeMillis());
        yChatFriend.setCreate_by_id(create_by_id);
        // A non-zero update_at is stored unchanged and 0 becomes now; several queries below sort
        // on this column, newest first.
        yChatFriend.setUpdate_at(update_at == 0 ? System.currentTimeMillis() : update_at);
        // The last updater is always the current user, whatever create_by_id was passed in.
        yChatFriend.setUpdate_by_id(useraccount_id);
        
        // The unique key joins the four ids with "_". For example, "10", "u1", "25" and "u9" give
        // "10_u1_25_u9".
        String yChatFriend_unique = account_id+"_"+useraccount_id+"_"+friend_account_id+"_"+friend_useraccount_id;
        Logger.info("更新好友数据库唯一约束："+yChatFriend_unique);
        
        // Because the owner ids are part of the key, the same friend stored under two signed-in
        // accounts gives two different keys.
        yChatFriend.setYChatFriend_unique(yChatFriend_unique);
    	
    	  // yb stays false if the write throws, which turns the result into null.
    	  Boolean yb = false;
    	  
    	  try {
    		  yb = DbManager.getTableManager(YChatFriend.class).insertOrReplaceOne(yChatFriend);
		  } catch (Exception e) {
			Logger.error("插入好友异常：" + e.getMessage());
		  }
    	   
    	  // Returns the entity just built, or null when the write threw or reported false.
    	  return !yb?null:yChatFriend;
    	
    }

    /**
     * 插入一个对象（指定 update_at 和 read 字段）
     */
    public static YChatFriend addFriendWithRead(AccountInfoEntity friend, String create_by_id, String read, long update_at) {
        // The row is written here and then written a second time with read set; if this first
        // write fails, the method stops and returns null.
        YChatFriend yChatFriend = addFriendAt(friend, create_by_id, update_at);
        if (yChatFriend == null) {
            return null;
        }
        // read is kept as text, matching the string comparisons in countNewFriends and
        // listUnreadFriends.
        yChatFriend.setRead(read);
        return updateFriend(yChatFriend);
    }

    /**
     * 查询当前用户的所有好友（status 不为 2）
     */
    public static List<YChatFriend> listAllFriends() {
        // Stays null, not an empty list, when the query throws.
        List<YChatFriend> yChatFriendList = null;
        try {
            //查询当前用户的信息
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();
            // The where conditions are combined with AND: both owner ids must match and status
            // must not be 2.
            yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Status.notEq(2))
                    .orderDesc(YChatFriendDao.Properties.Update_at)
                    .list();

            Logger.info("该用户全部好友：" + JSON.toJSONString(yChatFriendList));
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return yChatFriendList;
    }

    /**
     * 根据 ID 查询对象
     */
    public static YChatFriend findFriendById(Long id) {
        YChatFriend yChatFriend = null;
        try {
            // Looks up by primary key only; unlike most methods here, no owner filter is applied,
            // so any stored row can come back.
            yChatFriend = DbManager.getTableManager(YChatFriend.class).loadOne(id);
        } catch (Exception e) {
            Logger.error("查找好友异常：" + e.getMessage());
        }
        return yChatFriend;
    }
    
    /**
     * 返回个人聊天的好友
     * @param target_id friend_useraccount_id
     */
    public static YChatFriend findPrivateChatFriend(String target_id) {
        Logger.error(" 个人聊天  target_id = " + target_id);
        YChatFriend yChatFriend = null;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();

            // unique() yields null when no row matches; when several rows match greenDAO throws,
            // and the catch then leaves the result null.
            yChatFriend = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Friend_useraccount_id.eq(target_id))
                    .unique();
            Logger.info("个人聊天：target_id=" + target_id);
            Logger.info("个人聊天：target_id资料信息：" + JSON.toJSONString(yChatFriend));
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return yChatFriend;
    }

    /**
     * 查询除了当前用户外的所有数据
     */
    public static List<YChatFriend> listOtherFriends() {
        List<YChatFriend> yChatFriendList = null;
        try {
            //查询当前用户的信息
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();
            // Besides the owner filter and status other than 2, this drops the row whose friend
            // account is the current account and every row the current user created.
            yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Friend_account_id.notEq(account_id),
                            YChatFriendDao.Properties.Create_by_id.notEq(useraccount_id),
                            YChatFriendDao.Properties.Status.notEq(2))
                    .orderDesc(YChatFriendDao.Properties.Update_at)
                    .list();
            Logger.info("该用户全部好友：" + JSON.toJSONString(yChatFriendList));
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return yChatFriendList;
    }

    /**
     * 查询排除指定用户后的所有好友
     */
    public static List<YChatFriend> listFriendsExcluding(List<String> excludeIds) {
        List<YChatFriend> yChatFriendList = null;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();

            // notIn removes friends by user account id; this query excludes status 0 rather than 2
            // and has no sort order, unlike listAllFriends.
            yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Friend_useraccount_id.notIn(excludeIds),
                            YChatFriendDao.Properties.Friend_account_id.notEq(account_id),
                            YChatFriendDao.Properties.Status.notEq(0))
                    .list();
            Logger.info("好友：" + JSON.toJSONString(yChatFriendList));
        } catch (Exception e) {
            Logger.error("好友：" + e.getMessage());
        }
        return yChatFriendList;
    }

    /**
     * 按查询类型查询好友列表
     * @param qGType 为 invite_personal 时用条件查询，否则用 SQL 查询
     */
    public static List<YChatFriend> listFriendsByType(String qGType) {
        List<YChatFriend> yChatFriendList = null;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();

            QueryBuilder<YChatFriend> builder = DbManager.getTableManager(YChatFriend.class).queryBuilder();

            // The constant comes first, so a null qGType takes the SQL branch instead of throwing.
            if ("invite_personal".equals(qGType)) {
                // The two notEq conditions on Status together exclude both 0 and 2, on top of the
                // self row.
                yChatFriendList = builder.where(
                        YChatFriendDao.Properties.Account_id.eq(account_id),
                        YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                        YChatFriendDao.Properties.Friend_account_id.notEq(account_id),
                        YChatFriendDao.Properties.Status.notEq(0),
                        YChatFriendDao.Properties.Status.notEq(2)
                ).orderDesc(YChatFriendDao.Properties.Update_at).list();
            } else {
                // The bracketed OR keeps rows created by someone else, and rows created by the
                // current user only when status is 1 or 4; the last condition drops the self row.
                // This branch returns rows unsorted.
                String sql = "select * from 'YCHAT_FRIEND' where account_id = ? and useraccount_id = ? and " +
                        "(create_by_id != ? or status = 1 or status = 4) and friend_account_id != ?";
                // Values bind in placeholder order: owner account, owner user account, the same
                // user account again for create_by_id, then the account again for
                // friend_account_id.
                String[] params = new String[]{account_id, useraccount_id, useraccount_id, account_id};
                yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBySQL(sql, params);
            }

            Logger.info("全部好友个数:" + yChatFriendList.size());
            Logger.info("该用户全部好友：" + JSON.toJSONString(yChatFriendList));
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return yChatFriendList;
    }

    /**
     * 查询新申请的好友个数（count）
     */
    public static long countNewFriends(int status) {
        // Zero is also what a failed query returns, so an error looks the same as having nothing
        // new.
        long count = 0;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();

            // Counts rows created by others, still marked read "0", with exactly the given status.
            count = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Create_by_id.notEq(useraccount_id),
                            YChatFriendDao.Properties.Read.eq("0"),
                            YChatFriendDao.Properties.Status.eq(status))
                    .count();
            Logger.info("查找增加好友数：" + count);
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return count;
    }

    /**
     * 查询新申请的好友集合
     */
    public static List<YChatFriend> listUnreadFriends(int read, int status) {
        List<YChatFriend> friendsList = null;
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();
            // read is turned into text for the comparison, e.g. 0 becomes "0"; the filter matches
            // countNewFriends plus dropping the self row, newest first.
            friendsList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Create_by_id.notEq(useraccount_id),
                            YChatFriendDao.Properties.Read.eq("" + read),
                            YChatFriendDao.Properties.Friend_account_id.notEq(account_id),
                            YChatFriendDao.Properties.Status.eq(status))
                    .orderDesc(YChatFriendDao.Properties.Update_at)
                    .list();
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        return friendsList;
    }

    /**
     * 查找用户对应下所有的好友
     */
    public static List<YChatFriend> listFriendsByAccountId(String friend_account_id) {
        List<YChatFriend> yChatFriendList = null;
        try {
        	// Filters only on the friend account id, across every owner account stored locally,
        	// not just the signed-in one.
        	yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Friend_account_id.eq(friend_account_id))
                    .list();
        } catch (Exception e) {
            Logger.error("查找用户对应下全部好友异常：" + e.getMessage());
        }
        return yChatFriendList;
    }

    /**
     * 根据学校id和好友账号查询当前用户的好友信息
     */
    public static YChatFriend findFriendBySchoolAndAccount(String schoolId, String account_id, String useraccount_id) {
        Logger.debug("schoolId = " + schoolId + ", friendAccountId = " + account_id + " , friendUseraccountId = " + useraccount_id);
        YChatFriend yChatFriend = null;
        try {
            //查询当前用户的信息
            String account_id_self = CookieHelper.getYaccountId();
            String useraccount_id_self = CookieHelper.getYuserAccount();

            // All five values must match; as in findPrivateChatFriend, no match or several matches
            // leave the result null.
            yChatFriend = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(
                    		YChatFriendDao.Properties.Account_id.eq(account_id_self),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id_self),
                            YChatFriendDao.Properties.School_id.eq(schoolId),
                            YChatFriendDao.Properties.Friend_account_id.eq(account_id),
                            YChatFriendDao.Properties.Friend_useraccount_id.eq(useraccount_id))
                    .unique();
        } catch (Exception e) {
            Logger.error("异常：" + e.getMessage());
        }
        // Sits outside the try, so it runs after a failure too and then logs null.
        Logger.info("查询当前用户信息：" + JSON.toJSONString(yChatFriend));
        return yChatFriend;
    }

    /**
     * 更新一个对象
     */
    public static YChatFriend updateFriend(YChatFriend yChatFriend) {
    	Boolean yb = false;
    	try {
    		// Same insert-or-replace call as addFriendAt, so adding and updating differ only in
    		// how the entity is prepared.
    		yb = DbManager.getTableManager(YChatFriend.class).insertOrReplaceOne(yChatFriend);
		} catch (Exception e) {
			Logger.error("更新好友异常：" + e.getMessage());
		}
    	// On success the same instance passed in is returned; null means the write threw or
    	// reported false.
    	return !yb?null:yChatFriend;
    }

    /**
     * 更新当前用户不存在某些好友的状态
     */
    public static void updateFriendStatusExcept(List<String> idsList, int status) {
        try {
            String account_id = CookieHelper.getYaccountId();
            String useraccount_id = CookieHelper.getYuserAccount();

            // Picks every owned row whose friend user id is not in idsList, whatever its current
            // status.
            List<YChatFriend> yChatFriendList = DbManager.getTableManager(YChatFriend.class).queryBuilder()
                    .where(YChatFriendDao.Properties.Account_id.eq(account_id),
                            YChatFriendDao.Properties.Useraccount_id.eq(useraccount_id),
                            YChatFriendDao.Properties.Friend_useraccount_id.notIn(idsList))
                    .list();
            // Each row is saved on its own through updateFriend, whose null result is ignored;
            // since updateFriend catches its own errors, one failed save does not stop the loop.
            for (YChatFriend yChatFriend : yChatFriendList) {
                yChatFriend.setStatus(status);
                updateFriend(yChatFriend);
            }
        } catch (Exception e) {
            Logger.error("当前用户不存在idsList的好友状态异常：" + e.getMessage());
        }
    }

}
