/*
 * Compares id lists against locally stored group members, friends and groups, and asks a
 * TargetInfoPresenter to fetch details for each non-empty id that has no local record. Before
 * comparing, syncFriends calls updateFriendStatusExcept with status 4, and syncGroups calls
 * updateInactiveGroupStatus with status 0. Nothing is cached between calls, so each sync reads the
 * database again. The send helpers build the accountIds and groupIds parameter maps that every
 * queryTargetInfo call receives.
 */
package app.chat2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.entity.UserInfoEntity;

import callback.DialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.chat.GroupMemberDbUtils;

import app.session.CookieHelper;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;

import message.presenter.TargetInfoPresenter;

import log.Logger;

public class ChatSyncHelper {
    /** object:请求成员资料 */
    public static void syncGroupAccounts(String objectFlag, String qunId, List<String> yaccountIdList, TargetInfoPresenter presenter) {
        // 判断本地群成员是否存在，不存在就请求新增
        List<YChatGroupAccount> localAccountList = GroupMemberDbUtils.findMembers(qunId, CookieHelper.getYaccountId(), CookieHelper.getYuserAccount());
        // Holds the member ids already stored for this group. A null result from findMembers
        // leaves this empty, so every non-empty id counts as missing.
        List<String> local_yaccountlist = new ArrayList<>();
        if (localAccountList != null) {
            for (YChatGroupAccount item : localAccountList) {
                local_yaccountlist.add(item.getGroup_useraccount_id());
            }
        }
        // The group lookup does not depend on the loop variable. If the group is missing and the
        // app is not in Vue mode, three ids produce three identical group queries.
        for (String group_useraccount_id : yaccountIdList) {
            // 本地不存在这个群信息时，就提交请求
            YChatGroup localGroup = ChatGroupDbHelper.findGroup(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), qunId);
            // Only the non-Vue mode requests a missing group here, tagged "updateView" with the
            // group id in both trailing arguments. In Vue mode nothing is requested for a missing
            // group in this method.
            if (localGroup == null && !TheApp.PF.isVue()) {
                Logger.d("获取用户信息资料本地和服务器对比不存在的群：" + qunId);
                Map<String, String> params = new HashMap<>();
                params.put("groupIds", qunId);
                presenter.queryTargetInfo("updateView", objectFlag, params, qunId, qunId);
            }
            // Members are checked only once the group exists locally, so the first sync of a new
            // group fetches the group but none of its members.
            if (localGroup != null && !TextUtils.isEmpty(group_useraccount_id)
                    && !local_yaccountlist.contains(group_useraccount_id)) {
                Logger.d("获取用户信息资料本地和服务器对比不存在的群成员：group_id=" + qunId + "  group_useraccount_id=" + group_useraccount_id);
                // Flag "5" sends {accountIds: id} under flag "2". Flag "3" sends {accountIds: id,
                // groupIds: qunId}, also under flag "2". Any other flag requests nothing. Both
                // branches pass teacher id "0", so accountIds is the bare member id.
                if ("5".equals(objectFlag)) {
                    sendGroupMessage(CookieHelper.getYschool(), qunId, "0", group_useraccount_id, "0", presenter);
                } else if ("3".equals(objectFlag)) {
                    sendGroupAccountMessage(objectFlag, CookieHelper.getYschool(), qunId, "0", group_useraccount_id, "0", presenter);
                }
            }
        }
    }

    public static void syncFriends(String objectFlag, List<String> friendIdList, TargetInfoPresenter presenter) {
        // 判断本地好友是否存在，不存在就请求新增
        FriendRepository.updateFriendStatusExcept(friendIdList, 4);

        // A null or empty local list leaves the id list empty, so every non-empty friend id is
        // requested.
        List<YChatFriend> localFriendList = FriendRepository.listAllFriends();
        List<String> local_yfriendaccountlist = new ArrayList<>();
        if (localFriendList != null && localFriendList.size() > 0) {
            for (YChatFriend item : localFriendList) {
                local_yfriendaccountlist.add(item.getFriend_useraccount_id());
            }
        }
        // Each missing id triggers its own query, so an id that appears twice in friendIdList is
        // requested twice.
        for (String friend_useraccount_id : friendIdList) {
            if (!TextUtils.isEmpty(friend_useraccount_id) && !local_yfriendaccountlist.contains(friend_useraccount_id)) {
                Logger.d("获取用户信息资料本地和服务器对比不存在的好友通讯录：friend_useraccount_id=" + friend_useraccount_id);
                sendSingleAccount(objectFlag, friend_useraccount_id, presenter);
            }
        }
    }

    public static void syncGroups(String objectFlag, List<String> groupIds, TargetInfoPresenter presenter) {
        // 判断本地群是否存在，不存在就请求新增
        ChatGroupDbHelper.updateInactiveGroupStatus(groupIds, objectFlag, 0);

        // Only groups of the same type as objectFlag are compared, so a group stored under another
        // type still counts as missing.
        List<YChatGroup> localAllGroupList = ChatGroupDbHelper.findGroupsByType(objectFlag);
        List<String> localAllGroupIdList = new ArrayList<>();
        for (YChatGroup item : localAllGroupList) {
            localAllGroupIdList.add(item.getGroup_id());
        }

        for (String group_id : groupIds) {
            if (!TextUtils.isEmpty(group_id) && !localAllGroupIdList.contains(group_id)) {
                Logger.d("获取用户信息资料本地和服务器对比不存在的群通讯录：group_id=" + group_id);

                // With the Vue pages, the full group is loaded and stored from the callback.
                // Otherwise a target info query is sent instead.
                if (TheApp.PF.isVue()) {
                    // In Vue mode the group and its members are stored from the callback result
                    // instead of going through queryTargetInfo.
                    presenter.loadGroupInfo(objectFlag, group_id, new DialogCallback() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            Logger.info("获取群：" + JSON.toJSONString(t));
                            // A null result stores nothing. Entries with an empty name are
                            // skipped. For flag "5" a local session is created, with the numeric
                            // id turned into a string and the name passed twice. The group and its
                            // members are then saved from the entry's detail.
                            UserInfoEntity.Infos3Bean infos3Bean = (UserInfoEntity.Infos3Bean) t;
                            if (infos3Bean != null) {
                                List<UserInfoEntity.Infos3Bean.DataBean> dataList = infos3Bean.getData();
                                for (UserInfoEntity.Infos3Bean.DataBean data : dataList) {
                                    if (!TextUtils.isEmpty(data.getName())) {
                                        if ("5".equals(objectFlag)) {
                                            YChatMsgSessionUtils.createLocalSession(objectFlag, String.valueOf(data.getId()), data.getName(), data.getName(), data.getIcon(), 0);
                                        }
                                        ChatGroupDbHelper.insertGroupWithDetail(data.getDetail(), data);
                                        // 根据api数据存群成员到数据库
                                        GroupMemberDbUtils.saveMembersFromBean(data.getDetail(), data);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Outside Vue mode, the group is requested with an empty tag and its id passed
                    // as both trailing arguments.
                    Map<String, String> params = new HashMap<>();
                    params.put("groupIds", group_id);
                    presenter.queryTargetInfo("", objectFlag, params, group_id, group_id);
                }
            }
        }
    }

    /**
     * When yteacherId is empty or "0", accountIds is yAccountId alone. Otherwise the four ids are
     * joined with "@": school "s1", teacher "t2", account "a3" and person "p4" give "s1@t2@a3@p4".
     */
    public static void sendGroupAccountMessage(String objectFlag, String yschool, String qunId, String yteacherId, String yAccountId, String ypersonId, TargetInfoPresenter presenter) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(yteacherId) || "0".equals(yteacherId)) {
            params.put("accountIds", yAccountId);
        } else {
            String accountIds = yschool + "@" + yteacherId + "@" + yAccountId + "@" + ypersonId;
            params.put("accountIds", accountIds);
        }
        // Flag "3" is the only case that adds groupIds. The flag is then rewritten to "2" before
        // submitting.
        if ("3".equals(objectFlag)) {   // objectFlag为3时带上群id，并按2提交
            params.put("groupIds", qunId);
            objectFlag = "2";
        }
        presenter.queryTargetInfo("", objectFlag, params, qunId, yAccountId);
    }

    /**
     * Always passes flag "2", so the groupIds branch in sendGroupAccountMessage is never taken and
     * only accountIds is sent.
     */
    public static void sendGroupMessage(String yschool, String qunId, String yteacherId, String yAccountId, String ypersonId, TargetInfoPresenter presenter) {
        sendGroupAccountMessage("2", yschool, qunId, yteacherId, yAccountId, ypersonId, presenter);
    }

    /**
     * Passes an empty group argument and the account id as the last argument.
     */
    public static void sendSingleAccount(String objectFlag, String yAccountId, TargetInfoPresenter presenter) {
        Map<String, String> params = new HashMap<>();
        params.put("accountIds", yAccountId);
        presenter.queryTargetInfo("", objectFlag, params, "", yAccountId);
    }
}
