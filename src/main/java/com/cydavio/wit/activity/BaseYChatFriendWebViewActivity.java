/*
 * Exposes friend, contact and one-to-one chat operations to the web page as JavaScript-callable
 * methods. It stores friends, sessions, groups and messages through the local repositories and
 * tells the server over the inherited webSocket. Most calls parse a JSON string from the page,
 * update local records and may send a chat frame. They then either move the already loaded page
 * with FaceUtils.jumpToPath or load a fresh URL, depending on BaseWebViewActivity.isLoaded.
 * startPersonalChat and getPersonalChatDetail set the inherited targetId and currentTargetId,
 * which getOtherUser, updateNickName and finishService read later, so a chat must be opened before
 * those calls.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import permission.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.entity.InitGroupChatMsgEntity;
import com.cydavio.wit.entity.StartPersonalChatEntity;
import com.cydavio.wit.entity.UserInfoEntity;
import com.cydavio.wit.entity.YChatSendApplyEntity;
import com.cydavio.wit.mvp.websocket.CheckNetWork;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatFriendViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.DialogCallback;
import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.chat.GroupMemberDbUtils;
import app.chat.UnreadBadgeUpdater;
import app.chat4.ChatMessages;
import app.chat5.ChatMsgHandler;
import app.chat5.ChatUrlBuilder;
import config.UrlConfig;
import app.contacts.ContactsReader;
import app.db.DbManager;
import dialog.DialogUtils;
import log.Logger;
import app.session.CookieHelper;
import toast.ToastUtils2;

public class BaseYChatFriendWebViewActivity extends BaseYJieLongWebViewActivity {
    /**
     * Last name submitted through updateNickName; it stays on the instance after the call and is
     * visible to subclasses.
     */
    protected String newName;
    /**
     * JSON of the goods card loaded for a target-type "6" chat; it stays null until the callback
     * in startPersonalChat receives a result, and getGoodsResult returns whatever was stored last.
     */
    private String goodsResult;

    @JavascriptInterface
    public String getGoodsResult() {
        Logger.info("客服聊天： 商品卡片资料");
        Logger.info("商品卡片返回： " + goodsResult);
        return goodsResult;
    }

    /**
     * 发起个人聊天
     */
    @JavascriptInterface
    public void startPersonalChat(final String params) {
        // Returns without doing anything whenever CheckNetWork.checkNetwork reports true, so no
        // session is looked up or created.
        if (CheckNetWork.checkNetwork(this)) {
            return;
        }
        Logger.info("通讯录发送消息：" + params);
        final StartPersonalChatEntity entity = JSON.parseObject(params, StartPersonalChatEntity.class);

        // Target type "6" needs server data before a session can be opened, so this branch works
        // asynchronously through targetInfoPresenter; every other type is handled synchronously
        // from local storage.
        if ("6".equals(entity.getTarget_type())) {
            String target_id = entity.getTarget_id();
            final Activity activity = BaseYChatFriendWebViewActivity.this;
            targetInfoPresenter.loadTargetInfo(entity.getTarget_type(), entity.getTarget_id(), entity.getGoods_id(), new DialogCallback() {
                @Override
                public void onResult(Object result) {
                    super.onResult(result);
                    // A null result ends in the network-error toast without touching goodsResult
                    // or any session.
                    if (result != null) {
                        final UserInfoEntity.Infos6Bean infos6Bean = (UserInfoEntity.Infos6Bean) result;
                        goodsResult = JSON.toJSONString(infos6Bean);
                        Logger.info("infos6Bean客服聊天： " + JSON.toJSONString(infos6Bean));
                        YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), entity.getTarget_id());
                        // A target id without "s_" (for example "1024") takes this branch and only
                        // reuses an existing session; an id like "s_1024" takes the other branch,
                        // which may create one.
                        if (TextUtils.isEmpty(target_id) || target_id.indexOf("s_") <= -1) {//普通商品直接添加或进入聊天
                            Logger.info("客服进入聊天页面");
                            if (session != null) {
                                String url = ChatUrlBuilder.buildPersonalChatUrlWithGoods("" + session.getId() + "", session.getNick_name(), session.getTarget_type(), session.getTarget_id(), entity.getGoods_id());
                                // Jumps inside the already loaded page when it is ready; otherwise
                                // it loads the whole URL, which also carries the goods id.
                                if (BaseWebViewActivity.isLoaded) {
                                    FaceUtils.jumpToPath(activity, webView, url);
                                } else {
                                    loadUrl(url);
                                }
                            } else {
                                ToastUtils2.show("当前会话存在问题");
                            }
                        } else {
                            Logger.info("客户进入聊天页面");
                            // Only the first entry of the target data is used, and its name fills
                            // both name and nick_name of the session.
                            if (infos6Bean.getTargetData().size() > 0) {
                                if (session != null) {
                                    session.setName(infos6Bean.getTargetData().get(0).getName());
                                    session.setNick_name(infos6Bean.getTargetData().get(0).getName());
                                    session.setIcon(infos6Bean.getTargetData().get(0).getIcon());
                                    YChatMsgSessionUtils.saveSession(session);
                                } else {
                                    // The session is created with the goods id and the target
                                    // pair, so a later findSessionByTarget for the same pair finds
                                    // it.
                                    session = YChatMsgSessionUtils.insertSession(entity.getTarget_id(), entity.getTarget_type(), entity.getGoods_id(),
                                            infos6Bean.getTargetData().get(0).getName(), infos6Bean.getTargetData().get(0).getName(), infos6Bean.getTargetData().get(0).getIcon());
                                }

                                String url = ChatUrlBuilder.buildPersonalChatUrlWithGoods("" + session.getId() + "", session.getNick_name(), session.getTarget_type(), session.getTarget_id(), entity.getGoods_id());
                                if (BaseWebViewActivity.isLoaded) {
                                    FaceUtils.jumpToPath(activity, webView, url);
                                } else {
                                    loadUrl(url);
                                }
                            } else {//该商品不存在
                                ToastUtils2.show("该商品不存在,请联系管理员");
                            }

                        }
                    } else {
                        ToastUtils2.show("网络异常，请稍后重试！");
                    }
                }
            });
        } else {
            // Non-"6" targets reuse the stored session for the type and id pair, or build one from
            // the local friend record.
            YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), entity.getTarget_id());
            if (session == null) {
                session = YChatMsgSessionUtils.createFriendSession(FriendRepository.findPrivateChatFriend(entity.getTarget_id()));
            }
            String url = ChatUrlBuilder.buildPersonalChatUrl("" + session.getId() + "", session.getNick_name(), session.getTarget_type(), session.getTarget_id());
            Logger.debug("通讯录发送消息 isVue = " + BaseWebViewActivity.isLoaded);
            Logger.debug("通讯录发送消息 url = " + url);
            // getPersonalChatDetail, getOtherUser, updateNickName and finishService read these two
            // inherited fields later, so they are set before navigating.
            targetId = session.getTarget_id();
            currentTargetId = session.getId() + "";
            Logger.debug("通讯录发送消息 target_id = " + targetId + "  sessionId=" + currentTargetId);
            if (BaseWebViewActivity.isLoaded) {
                FaceUtils.jumpToPath(BaseYChatFriendWebViewActivity.this, webView, url);
            } else {
                loadUrl(url);
            }
        }
    }


    /**
     * 获取好友资料
     */
    @JavascriptInterface
    public String getFriendData(String accountId) {
        Logger.info("查看好友资料：" + accountId);
        YChatFriend friend = FriendRepository.findPrivateChatFriend(accountId);
        // Returns an empty string, not JSON, when no local friend matches the account id.
        String fData = "";
        if (friend != null) {
            fData = JSON.toJSONString(friend);
        }
        Logger.info("查看好友资料,返回的数据：" + fData);
        return fData;
    }

    /**
     * 添加好友的方法
     */
    @JavascriptInterface
    public void sendApply(String sendApply) {
        // As in startPersonalChat, the call stops early when the network check reports true.
        if (CheckNetWork.checkNetwork(this)) {
            return;
        }
        Logger.info("好友：发送增加好友:" + sendApply);
        YChatSendApplyEntity sendApplyEntity = JSON.parseObject(sendApply, YChatSendApplyEntity.class);
        // Status 1 accepts a request and status 0 sends one; any other status does nothing.
        if (sendApplyEntity.getStatus() == 1) {
            // status==1,表示同意
            YChatFriend dbFriend = FriendRepository.findPrivateChatFriend(sendApplyEntity.getFyuserAccountId());
            // On accept the friend must already exist locally; if it does not, only a warning is
            // logged and no request is sent.
            if (dbFriend == null) {
                Logger.warn("当前用户通过好友验证查找本地用户信息异常");
            } else {
                dbFriend.setNick_name(sendApplyEntity.getNickName());
                dbFriend.setStatus(sendApplyEntity.getStatus());
                FriendRepository.updateFriend(dbFriend);
                UnreadBadgeUpdater.updateUnreadBadge(gainableMsgText, webView);
                // A fresh session object is built for the friend and stamped with the current time
                // before saving, then receives a local text announcing the new friend.
                YChatMsgSession friendSession = YChatMsgSessionUtils.createFriendSession(dbFriend);
                friendSession.setCreate_at(System.currentTimeMillis());
                YChatMsgSessionUtils.saveSession(friendSession);

                StringBuilder sb = new StringBuilder();
                sb.append("你已添加了");
                sb.append("\"");
                sb.append(dbFriend.getNick_name());
                sb.append("\",现在可以开始聊天了");
                ChatMessages.buildTextMessage(friendSession, sb.toString());
            }
            // 发送好友添加请求
            if (dbFriend != null) {
                // Sends the friend's stored apply message and the status just saved, not the
                // values from the page.
                ChatMessages.sendFriendRequest(webSocket, dbFriend, "friend_add", dbFriend.getApply_msg(), dbFriend.getStatus());
                if (isLoaded) {
                    // The jump touches the WebView, so it is posted to the UI thread, because
                    // JavaScript interface methods run on a background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FaceUtils.jumpToPath(BaseYChatFriendWebViewActivity.this, webView, ChatUrlBuilder.buildFriendDetailUrl(dbFriend.getFriend_useraccount_id()));
                        }
                    });
                } else {
                    // Without a loaded page, the friend detail page is loaded directly with the
                    // friend's user-account id as a query parameter.
                    loadUrl(UrlConfig.buildUrl("/appmessages/friend/frienddetail.jsp") + "?useraccount_id=" + dbFriend.getFriend_useraccount_id());
                }
            }
        } else if (sendApplyEntity.getStatus() == 0) {
            //status==0,表示申请添加好友,
            YChatFriend dbFriend = FriendRepository.findPrivateChatFriend(sendApplyEntity.getFyuserAccountId());
            if (dbFriend != null) {
                String applyMsg = sendApplyEntity.getApplyMsg();
                // An existing friend already at status 1 keeps its record unchanged; the request
                // below is still sent.
                if (dbFriend.getStatus() != 1) {
                    // update_at and nick_name change on the object, but they are only written to
                    // storage inside the next condition, when the current user is the record's
                    // creator.
                    dbFriend.setUpdate_at(System.currentTimeMillis());
                    // 对方请求添加自己时,默认带上方添加好友的昵称.
                    dbFriend.setNick_name(TextUtils.isEmpty(sendApplyEntity.getNickName()) ? dbFriend.getNick_name() :
                            sendApplyEntity.getNickName());
                    //如果当前用户是被添加方则需要更新 applyMsg
                    if (CookieHelper.getYuserAccount().equals(dbFriend.getCreate_by_id())) {
                        dbFriend.setApply_msg(sendApplyEntity.getApplyMsg());
                        FriendRepository.updateFriend(dbFriend);
                    }
                }
                // 发送好友添加请求
                ChatMessages.sendFriendRequest(webSocket, dbFriend, "friend_add", applyMsg, 0);
            } else {
                // With no local record yet, one is built entirely from the request fields, stamped
                // with the current time, and added under the current user's account.
                AccountInfoEntity accountEntity = new AccountInfoEntity();
                accountEntity.setSchoolId(sendApplyEntity.getSchoolId());
                accountEntity.setId(sendApplyEntity.getFAccountid());
                accountEntity.setUseraccountId(sendApplyEntity.getFyuserAccountId());
                accountEntity.setTel(sendApplyEntity.getTel());
                accountEntity.setName(sendApplyEntity.getName());
                accountEntity.setNick_name(sendApplyEntity.getNickName());
                accountEntity.setPinyinName(sendApplyEntity.getPinyinName());
                accountEntity.setIcon(sendApplyEntity.getIcon());
                accountEntity.setStatus(sendApplyEntity.getStatus());
                accountEntity.setApplyMsg(sendApplyEntity.getApplyMsg());
                accountEntity.setDetail(sendApplyEntity.getDetail());
                accountEntity.setUserType(sendApplyEntity.getUserType());
                accountEntity.setUpdateAt(System.currentTimeMillis());
                // The request is sent only when addFriend returns a record, and it uses the stored
                // apply message and status.
                dbFriend = FriendRepository.addFriend(accountEntity, CookieHelper.getYuserAccount());
                // 发送好友添加请求
                if (dbFriend != null) {
                    ChatMessages.sendFriendRequest(webSocket, dbFriend, "friend_add", dbFriend.getApply_msg(), dbFriend.getStatus());
                }
            }
        }
    }

    /**
     * 删除(退出)好友
     */
    @JavascriptInterface
    public void deleteFriend(String json) {
        Logger.info("退出好友关系：" + json);
        JSONObject object = JSON.parseObject(json);
        String useraccount_id = object.getString("useraccount_id");
        YChatFriend dbFriend = FriendRepository.findPrivateChatFriend(useraccount_id);
        // The session is looked up with target type "2" and deleted even when no local friend
        // exists; only the delete request needs the friend record.
        YChatMsgSession friendSession = YChatMsgSessionUtils.findSessionByTarget("2", useraccount_id);
        if (friendSession != null) {
            YChatMsgSessionUtils.deleteSession(friendSession.getId() + "");
        }
        // 发送好友删除请求
        if (dbFriend != null) {
            // Sends "friend_del" with an empty message and status 1.
            ChatMessages.sendFriendRequest(webSocket, dbFriend, "friend_del", "", 1);
        }
    }

    /**
     * 获取个人聊天页面详情
     */
    @JavascriptInterface
    public String getPersonalChatDetail(String json) {
        Logger.info("个人聊天详情：" + json);
        Map<Object, Object> map = new HashMap();
        // Looks up the session id from the last opened chat first; the page's JSON is only parsed
        // when that lookup fails.
        YChatMsgSession friendSession = YChatMsgSessionUtils.findSessionById(currentTargetId);
        if (friendSession == null) {
            try {
                InitGroupChatMsgEntity entity = JSON.parseObject(json, InitGroupChatMsgEntity.class);
                friendSession = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), entity.getTarget_id());
                // currentTargetId is filled only when it is empty, so an existing id that matched
                // no session is kept.
                if (TextUtils.isEmpty(currentTargetId)) {
                    currentTargetId = friendSession.getId() + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.warn("个人聊天详情 target_id =" + targetId + "  sessionId = " + currentTargetId);
        //查看好友资料
        YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(targetId);
        // is_top and msg_setting come from the session only when both the friend and the session
        // exist; otherwise they default to 0 and 1.
        map.put("is_top", yChatFriend != null && friendSession != null ? friendSession.getIs_top() : 0);
        map.put("session_id", currentTargetId);
        map.put("msg_setting", yChatFriend != null && friendSession != null ? friendSession.getMsg_setting() : 1);
        map.put("friend", yChatFriend);
        // isInvalid is 1 only when the friend has fixed == 1 and status == 1; for example, fixed 1
        // with status 0 gives 0.
        map.put("isInvalid", yChatFriend != null && yChatFriend.getFixed() == 1 && yChatFriend.getStatus() == 1 ? 1 : 0);
        String friendDetail = JSON.toJSONString(map);
        Logger.info("个人聊天详情数据：" + friendDetail);
        return friendDetail;
    }

    /**
     * 初始化好友类型
     */
    @JavascriptInterface
    public String initFriendData(String sort) {
        Logger.info("好友：初始化新增好友请求方法");
        // The sort string is passed unchanged to listFriendsByType, and the list is returned as a
        // JSON array.
        List<YChatFriend> data = FriendRepository.listFriendsByType(sort);
        return JSON.toJSONString(data);
    }

    /**
     * 初始化新朋友请求方法
     */
    @JavascriptInterface
    public String initFriendReqData() {
        // Every entry returned by listUnreadFriends(2, 0) is marked read ("1") and saved one by
        // one before the list for the page is built.
        List<YChatFriend> list = FriendRepository.listUnreadFriends(2, 0);
        if (list != null && list.size() > 0) {
            for (YChatFriend friend : list) {
                friend.setRead("1");
                FriendRepository.updateFriend(friend);
            }
        }
        Logger.info("好友：初始化新增好友列表");
        // The returned list comes from listOtherFriends, not from the entries just marked.
        List<YChatFriend> result = FriendRepository.listOtherFriends();
        for (YChatFriend friend : result) {
            Logger.debug("好友信息:" + JSON.toJSONString(friend));
        }
        return JSON.toJSONString(result);
    }

    /**
     * 初始化通讯录列表
     */
    @JavascriptInterface
    public String initContacts() {
        Logger.info("通讯录：获取通讯录");
        // The permission result is only logged; contacts are read either way.
        if (PermissionChecker.hasContactsPermission(this)) {
            Logger.info("通讯录：true");
        } else {
            Logger.info("通讯录：false");
        }
        List data = ContactsReader.readContacts(this);
        Logger.info("获取手机通讯录:" + JSON.toJSONString(data));
        return JSON.toJSONString(data);
    }

    /**
     * 验证添加手机通讯录中好友权限
     */
    @JavascriptInterface
    public void checkContactsJurisdiction() {
        Logger.info("通讯录：添加手机联系人");
        // When the permission is already granted, true is reported to the page at once and no
        // dialog is shown.
        if (PermissionChecker.isPermissionsGranted(this, READ_CONTACTS_PERMISSIONS)) {
            Logger.info("通讯录：添加手机联系人 ----true");
            YChatFriendViewUtils.sendPermissionResult(this, webView, true);
        } else {
            Logger.info("通讯录：添加手机联系人 ----false");
            DialogUtils.showConfirmDialog(this,"示例应用需要你授权:通讯录权限，以用于添加好友", new DialogCallback() {
                @Override
                public void onConfirm(boolean isOk) {
                    super.onConfirm(isOk);
                    // goBack runs whichever button was pressed, before any permission request.
                    goBack();
                    if (isOk) {
                        // Action code 16 ties this request to the handling in onPermissionsGranted
                        // and onPermissionsDenied.
                        requestAppPermissions(READ_CONTACTS_PERMISSIONS, 16);
                    }
                }
            });
        }
    }

    /**
     * 更新名称
     */
    @JavascriptInterface
    public void updateNickName(String nickNameData) {
        Logger.info("个人聊天昵称：" + nickNameData);
        JSONObject jsonObject = JSON.parseObject(nickNameData);
        String id = jsonObject.getString("id");
        String option = jsonObject.getString("option");
        String targetType = jsonObject.getString("targetType");
        newName = jsonObject.getString("name");
        // The page title gets the new name before any record changes, and even when no matching
        // record is found.
        YChatMsgViewUtils.sendSessionTitle(this, webView, currentTargetId, newName, 0L);
        // Option "account" renames a friend or a group member depending on targetType; option
        // "group" renames the group itself.
        if ("account".equals(option)) {
            //个人
            if ("2".equals(targetType)) {
                //更改本地数据库
                YChatFriend friend = FriendRepository.findPrivateChatFriend(id);
                if (friend != null) {
                    friend.setNick_name(newName);
                    FriendRepository.updateFriend(friend);
                    // The session is taken from currentTargetId, so it has to belong to the friend
                    // being renamed.
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionById(currentTargetId);
                    if (session != null) {
                        session.setNick_name(newName);
                        YChatMsgSessionUtils.saveSession(session);
                    }
                }
            } else if ("3".equals(targetType)) {//群聊
                //更改本地数据库
                YChatGroupAccount member = GroupMemberDbUtils.findMemberById(id);
                if (member != null) {
                    member.setNick_name(newName);
                    GroupMemberDbUtils.updateMember(member);
                    //发送给服务器
                    JSONArray jsonArray = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("group_id", member.getGroup_id());
                    obj.put("account_id", member.getGroup_account_id());
                    obj.put("useraccount_id", member.getGroup_useraccount_id());
                    jsonArray.add(obj);
                    ChatMessages.sendGroupMemberUpdate(webSocket, member.getGroup_id(), jsonArray);
                }
            }
        } else if ("group".equals(option)) {
            //群聊
            //更改群本地数据库名称
            YChatGroup group = ChatGroupDbHelper.loadGroupById(id);
            if (group != null) {
                group.setName(newName);
                ChatGroupDbHelper.updateGroup(group);
            }
            //更改会话的名称
            YChatMsgSession session = YChatMsgSessionUtils.findSessionById(currentTargetId);
            if (session != null) {
                session.setNick_name(newName);
                YChatMsgSessionUtils.saveSession(session);
                //更改聊天框名称
                YChatMsg chatMsg = ChatMessages.buildMessage(new StringBuilder("你修改群名为" + newName), session, true);
                ChatMsgHandler.dispatchSessionMessage(this, webView, session, chatMsg, 0,null);
                //发送给服务器
                ChatMessages.sendGroupUpdate(webSocket, session.getTarget_id());
            }
        }
        // Returns to the previous page after every rename, including when nothing matched.
        goBack();
    }

    /**
     * 获取个人聊天名称
     */
    @JavascriptInterface
    public String getChatTitle(String chatTitleData) {
        Logger.info("修改昵称：" + chatTitleData);
        JSONObject titleDataObject = JSON.parseObject(chatTitleData);
        String targetId = titleDataObject.getString("target_id");
        String targetType = titleDataObject.getString("target_type");
        // Type "2" returns the friend's nick name and type "3" returns the group name followed by
        // its valid member count, for example "Study(12)"; any other type, or a missing record,
        // yields "".
        if ("2".equals(targetType)) {
            YChatFriend friend = FriendRepository.findPrivateChatFriend(targetId);
            if (friend != null) {
                return friend.getNick_name();
            }
        } else if ("3".equals(targetType)) {
            YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(targetId);
            if (group != null) {
                long number = GroupMemberDbUtils.countValidMembers(group.getGroup_id());
                return group.getName() + "(" + number + ")";
            }
        }
        return "";
    }

    /**
     * 获取当前聊天对象资料
     */
    @JavascriptInterface
    public String getOtherUser() {
        Logger.info("个人聊天：获取聊天好友信息");
        // currentTargetId must hold a numeric session id, as set when a chat is opened; otherwise
        // Long.parseLong throws NumberFormatException, including for null.
        YChatMsgSession session = DbManager.getTableManager(YChatMsgSession.class)
                .loadOne(Long.parseLong(currentTargetId));
        Logger.info("个人聊天：" + JSON.toJSONString(session));
        String optUser;
        // 目标类型为 6 时只返回会话的名称和图标
        if (session != null && "6".equals(session.getTarget_type())) {
            Map<String, String> params = new HashMap<>();
            params.put("name", session.getName());
            params.put("icon", session.getIcon());
            optUser = JSON.toJSONString(params);
        } else {
            // Every other session, or no session at all, returns the friend found by the inherited
            // targetId.
            YChatFriend optFriend = FriendRepository.findPrivateChatFriend(targetId);
            optUser = JSON.toJSONString(optFriend);
        }
        Logger.info("获取好友资料： " + optUser);
        return optUser;
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int actionCode) {
        super.onPermissionsGranted(permissions, actionCode);
        // Only code 16, from checkContactsJurisdiction, reports the granted contacts permission
        // back to the page.
        if (actionCode == 16) {
            YChatFriendViewUtils.sendPermissionResult(this, webView, true);
        }
    }

    @Override
    protected void onPermissionsDenied(String[] permissions, int actionCode) {
        super.onPermissionsDenied(permissions, actionCode);
        if (actionCode == 16) {
            // A plain denial stays silent; only a permanent denial shows the dialog that points to
            // the settings.
            if (com.hjq.permissions.XXPermissions.isPermanentDenied(this, READ_CONTACTS_PERMISSIONS)) {
                PermissionChecker.showSettingsDialog(this,"读取通讯录权限被拒绝，请在权限管理中开启");
            }

        }
    }

    @JavascriptInterface
    public void finishService(String params) {
        Logger.info("结束本次会话：" + params);
        JSONObject object = JSON.parseObject(params);
        final String code = object.getString("statusCode");
        String message = object.getString("message");
        // Only statusCode "200" ends the session with a local notice in the current session; any
        // other code shows the supplied message as a toast.
        if ("200".equals(code)) {
            YChatMsgSession session = YChatMsgSessionUtils.findSessionById(currentTargetId);

            YChatMsg chatMsg = ChatMessages.buildTextMessage(session, "本次会话咨询结束！");
            ChatMsgHandler.dispatchSessionMessage(this, webView, session, chatMsg, 0,null);
        } else {
            ToastUtils2.show(message);
        }
    }

    /**
     * 客服转接确认结果
     */
    @JavascriptInterface
    public void serviceChangeResult(String params) {
        Logger.info("客服2转接确认结果： " + params);
        JSONObject object = JSON.parseObject(params);
        final String code = object.getString("statusCode");
        String senderId = object.getString("sender_id");
        String relateId = object.getString("relate_id");
        String oriMsgId = object.getString("orgin_msg_id");
        // result is "true" only for statusCode "200"; an empty or any other code gives "false".
        final String result = TextUtils.isEmpty(code) ? "false" : ("200".equals(code) ? "true" : "false");

        // The message is matched by its origin id under the current account and user account.
        YChatMsg msg = YChatMsgUtils.findByOriginMsgId(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), oriMsgId);
        //更改本地数据库条目
        if (msg != null) {
            // The stored content JSON keeps its other fields; only result and statusCode are
            // replaced before saving.
            JSONObject content = JSON.parseObject(msg.getContent());
            content.put("result", result);
            content.put("statusCode", code);
            msg.setContent(JSON.toJSONString(content));
            YChatMsgUtils.saveOrUpdate(msg);
        }

        // 仅在状态码为 200 或 300 时发送转接结果
        if (!TextUtils.isEmpty(code) && ("200".equals(code) || "300".equals(code))) {
            // For example, code "300" sends result "false", while "500" only updates the stored
            // message and sends nothing.
            ChatMessages.sendChatServiceChangeResult(webSocket, senderId, relateId, result);
        }
    }
}
