/*
 * Writes the parts of a UserInfoEntity chosen by a comma-separated type list into local storage.
 * Notice sources (1) and type 4 accounts become local sessions. Friends (2) go through
 * FriendRepository. Groups (3 and 5) go through ChatGroupDbHelper and GroupMemberDbUtils. Missing
 * rows are inserted and existing ones updated, then any ids list is passed with the presenter to
 * ChatSyncHelper. A sync covering more than one type records an update time under the current
 * account.
 */
package app.chat;

import android.text.TextUtils;

import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.entity.UserInfoEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;

import java.util.Arrays;
import java.util.List;

import app.chat2.ChatSyncHelper;
import app.session.CookieHelper;
import log.Logger;
import message.presenter.TargetInfoPresenter;

/**
 * 把资料接口返回的通知、好友、群、关联账号、班级圈群写入本地库，并记录更新时间
 */
public class ChatSessionSyncer {

    public static void syncUserInfo(String targetTypes, UserInfoEntity entity, TargetInfoPresenter presenter) {
        // targetTypes must not be null. split yields exact tokens, so "1,2" matches types 1 and 2,
        // while "12" matches neither.
        List<String> types = Arrays.asList(targetTypes.split(","));
        try {
            if (types.contains("1") && entity.getInfos1() != null) {
                syncNoticeSources(entity.getInfos1());
            }
            if (types.contains("2") && entity.getInfos2() != null) {
                syncAccounts(entity.getInfos2(), presenter);
            }
            if (types.contains("3") && entity.getInfos3() != null) {
                syncGroups("3", entity.getInfos3(), presenter);
            }
            if (types.contains("4") && entity.getInfos4() != null && entity.getInfos4().getData() != null) {
                for (AccountInfoEntity account : entity.getInfos4().getData()) {
                    // A session is created only when none exists for type 4 and that account id,
                    // so repeated syncs add no duplicates. The last argument is 0, while type 5
                    // groups pass 1.
                    if (YChatMsgSessionUtils.findSessionByTarget("4", account.getUseraccountId()) == null) {
                        YChatMsgSessionUtils.createLocalSession("4", account.getUseraccountId(), account.getName(), account.getNick_name(), account.getIcon(), 0);
                    }
                }
            }
            if (types.contains("5") && entity.getInfos5() != null) {
                syncGroups("5", entity.getInfos5(), presenter);
            }
            // 完整刷新后记录更新时间，启动时据此决定是否再次刷新
            if (types.size() > 1) {
                // Only a list with more than one type writes the time: "1,2,3" records it, and "2"
                // alone does not. The key includes the current account, so each account keeps its
                // own time.
                TheApp.PF.putValue("update_time_" + CookieHelper.getYuserAccount(), String.valueOf(System.currentTimeMillis()));
            }
        } catch (Exception e) {
            // An exception stops the remaining types, and types already processed keep their
            // writes. The update time is then not recorded.
            Logger.error("同步资料异常：" + e.getMessage());
        }
    }

    /**
     * 通知来源存为通知会话（收到通知前不在会话列表中显示）
     */
    public static void syncNoticeSources(List<UserInfoEntity.Infos1Bean> infos) {
        for (UserInfoEntity.Infos1Bean info : infos) {
            // Entries with an empty id are skipped. An existing session is left as it is, so a
            // changed name or icon is not applied here.
            if (!TextUtils.isEmpty(info.getId()) && YChatMsgSessionUtils.findSessionByTarget("1", info.getId()) == null) {
                YChatMsgSessionUtils.createLocalSession("1", info.getId(), info.getName(), info.getName(), info.getIcon(), 0);
            }
        }
    }

    private static void syncAccounts(UserInfoEntity.Infos2Bean infos, TargetInfoPresenter presenter) {
        if (infos.getData() != null) {
            for (AccountInfoEntity account : infos.getData()) {
                // Matching is by useraccountId. An unknown account is inserted as a friend under
                // the current account, and a known one is updated in place.
                YChatFriend friend = FriendRepository.findPrivateChatFriend(account.getUseraccountId());
                if (friend == null) {
                    FriendRepository.addFriend(account, CookieHelper.getYuserAccount());
                } else {
                    friend.setName(account.getName());
                    // An empty nickname keeps the stored one. Name, icon and status are always
                    // overwritten with the server values.
                    if (!TextUtils.isEmpty(account.getNick_name())) {
                        friend.setNick_name(account.getNick_name());
                    }
                    friend.setIcon(account.getIcon());
                    friend.setStatus(account.getStatus());
                    FriendRepository.updateFriend(friend);
                }
            }
        }
        // 只有完整列表带ids，单个账号的查询不改动其他好友
        if (!TextUtils.isEmpty(infos.getIds())) {
            // The comma-separated ids are handed to ChatSyncHelper as type 2 together with the
            // presenter.
            ChatSyncHelper.syncFriends("2", Arrays.asList(infos.getIds().split(",")), presenter);
        }
    }

    /**
     * Shared by types 3 and 5. flag sets the type passed to ChatSyncHelper, and only flag 5
     * creates a session here.
     */
    private static void syncGroups(String flag, UserInfoEntity.Infos3Bean infos, TargetInfoPresenter presenter) {
        if (infos.getData() != null) {
            for (UserInfoEntity.Infos3Bean.DataBean data : infos.getData()) {
                YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(data.getId());
                if (group == null) {
                    ChatGroupDbHelper.insertGroupWithDetail(data.getDetail(), data);
                } else {
                    group.setName(data.getName());
                    group.setIcon(data.getIcon());
                    group.setStatus(data.getStatus());
                    group.setManage_account_ids(data.getManageAccountIds());
                    ChatGroupDbHelper.updateGroup(group);
                }
                // Members are saved from the detail for every listed group, whether it was just
                // inserted or updated.
                GroupMemberDbUtils.saveMembersFromBean(data.getDetail(), data);
                // A type 5 group gets a local session if it has none. Its last argument is 1,
                // where notice and account sessions pass 0.
                if ("5".equals(flag) && YChatMsgSessionUtils.findSessionByTarget("5", data.getId()) == null) {
                    YChatMsgSessionUtils.createLocalSession("5", data.getId(), data.getName(), data.getName(), data.getIcon(), 1);
                }
            }
        }
        // As for friends, only a list that carries ids triggers ChatSyncHelper.syncGroups under
        // the same flag.
        if (!TextUtils.isEmpty(infos.getIds())) {
            ChatSyncHelper.syncGroups(flag, Arrays.asList(infos.getIds().split(",")), presenter);
        }
    }
}
