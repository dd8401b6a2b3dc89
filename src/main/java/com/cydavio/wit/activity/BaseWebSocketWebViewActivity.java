/*
 * Bridges a chat WebSocket connection and a WebView page inside an activity: it opens and reopens
 * the socket, sends a heartbeat, and turns each incoming event into database updates, replies to
 * the server and page calls. Socket callbacks hand each event to a message executor, where
 * dispatchWebSocketEvent picks a handler by event type. Handlers write friends, groups, members
 * and sessions through the chat helper classes, then push text messages or titles to the page.
 * Profile lookups go through the target-info presenter and return in onListTargetInfoSucceed,
 * which can send a main-thread message to hide the loading view and open the main page. The live
 * socket, the current call sequence number and the target ids live in fields that these paths
 * share.
 */
package com.cydavio.wit.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.entity.ChatServiceChangeResultEntity;
import com.cydavio.wit.entity.ChatServiceChangeResultRespEntity;
import com.cydavio.wit.entity.CipherMsgEntity;
import com.cydavio.wit.entity.EventContentBean;
import com.cydavio.wit.entity.EventFriendAddEntity;
import com.cydavio.wit.entity.FaceEntitiy;
import com.cydavio.wit.entity.GroupAccountUpdateEntity;
import com.cydavio.wit.entity.GroupForbiddenEntitiy;
import com.cydavio.wit.entity.GroupMembersEntity;
import com.cydavio.wit.entity.GroupUpdateEntity;
import com.cydavio.wit.entity.MsgChatFriendAddEntity;
import com.cydavio.wit.entity.MsgChatGroupAccountAddRespEntity;
import com.cydavio.wit.entity.MsgChatGroupAccountDelEntity;
import com.cydavio.wit.entity.SendYChatGroupAccountEntity;
import com.cydavio.wit.entity.UserInfoEntity;
import com.cydavio.wit.entity.WebSocketMsgEntity;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.ErrorMsgViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatGroupAccountViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgSessionViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;
import com.cydavio.wit.view.x5webview.CustomWebViewClient;
import com.tencent.smtt.sdk.WebSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chat.ChatGroupDbHelper;
import app.chat.ChatSessionSyncer;
import app.chat.FriendEventConverter;
import app.chat.FriendRepository;
import app.chat.GroupMemberDbUtils;
import app.chat.MessageDispatcher;
import app.chat.RecallMessageHandler;
import app.chat.UnreadBadgeUpdater;
import app.chat.WebSocketReplies;
import app.chat3.ChatMessageRouter;
import app.chat3.VibrateNotifier;
import app.chat4.ChatMessages;
import app.chat5.ChatMsgHandler;
import app.chat5.ChatUrlBuilder;
import app.session.AppNavigator;
import app.session.CookieHelper;
import app.targetinfo.TargetInfoListRequest;
import chat.FriendAddHelper;
import message.presenter.TargetInfoPresenter;
import com.cydavio.wit.mvp.websocket.presenter.WebSocketManager;

import okhttp3.WebSocket;

import log.Logger;

import network.NetworkUtils;

import executor.ThreadPoolHelper;

import listener.TargetInfoView;
import listener.WebSocketCallback;

import toast.ToastUtils2;
import dialog.DialogUtils;
import callback.DialogCallback;
import config.UrlConfig;

/**
 * 处理websocket消息的WebView基类
 */
public class BaseWebSocketWebViewActivity extends BaseUpdateWebViewActivity implements WebSocketCallback, TargetInfoView {
    /**
     * Banner shown while the connection is lost; onReconnectWebSocket shows or hides it, and
     * onOpenWebSocket hides it.
     */
    TextView networkText;
    View networkLayout;
    /**
     * Static, so every instance of this activity and its subclasses reads the same target id when
     * session titles and group status are sent to the page.
     */
    protected static String currentTargetId;
    protected TextView gainableMsgText;
    private WebSocketManager webSocketManager;
    private String wsUrl;
    /**
     * Set only when the connection opens; until then it is null, and the heartbeat skips sending
     * while the replies and resends receive null.
     */
    protected WebSocket webSocket;//用于发送消息的websocket
    /**
     * Receives message what == 1 from the profile sync task so the loading view is hidden and the
     * main page is opened on the thread that owns this handler.
     */
    private Handler activityHandler;
    protected String targetType;
    public static final int MAX_LENGTH = 60000;
    /**
     * Static flag read by onListTargetInfoError: the first failure that finds a loading view
     * clears it and opens the main page, and later failures across all instances do nothing while
     * it stays false.
     */
    public static Boolean isErrorGoMain = true;//错误时前往主页
    /**
     * Taken from the call_number of the last video or voice call event; handleCallResult uses it
     * to find the stored call message by batch number, so it stays null until a call event
     * arrives.
     */
    private Long callNumber;//本次呼叫序列号
    private final int heartBeatIntervalMs = 30000;//心跳间隔
    /**
     * Created with the no-argument constructor while the activity is being built, so the heartbeat
     * runs on that thread's looper.
     */
    private Handler heartBeatHandler = new Handler();
    /**
     * Sends "HeartBeat" when a socket is held, then always posts itself again after 30000 ms, so
     * the loop keeps going even while disconnected until onDestroy removes it.
     */
    Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (webSocket != null) {
                webSocket.send("HeartBeat");
            }
            heartBeatHandler.postDelayed(this, heartBeatIntervalMs);
        }
    };

    /**
     * The handler is built here rather than in a field initializer only so it can take this; it
     * holds the activity through a weak reference.
     */
    public BaseWebSocketWebViewActivity() {
        activityHandler = new ActivityHandler(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        networkLayout = findViewById(R.id.networkLL);
        networkText = findViewById(R.id.networkTv);
        gainableMsgText = findViewById(R.id.text_gainable_msg);
        // Shows the unread count before the socket connects, so the badge is filled from stored
        // data.
        UnreadBadgeUpdater.updateUnreadBadge(gainableMsgText, webView);
        webView.addJavascriptInterface(this, "appNews");//appNews为js中调用的对象名
        // Both helpers take this as their callback, so socket events arrive in the onXxxWebSocket
        // methods and profile results in onListTargetInfoSucceed and onListTargetInfoError.
        webSocketManager = new WebSocketManager(this, this);
        // targetInfoPresenter is inherited; startServices and reloadAccountData use it, so they
        // rely on initViews having run first.
        targetInfoPresenter = new TargetInfoPresenter(this, new TargetInfoListRequest(), this);
    }

    @Override
    public void changeAccount() {
        // The base class switches the account first; the reload that follows reads the new
        // account's cookies and stored preferences.
        super.changeAccount();
        try {
            //实现切换账号刷新数据
            reloadAccountData();
        } catch (Exception e) {
            Logger.error("处理切换账号异常：" + e.getMessage());
        }
    }

    @Override
    protected void startServices() {
        super.startServices();
        // Starts the heartbeat loop; the first beat is sent 30000 ms after startup, not at once.
        heartBeatHandler.postDelayed(heartBeatRunnable, heartBeatIntervalMs);//发送心跳包
        String useraccountId = CookieHelper.getYuserAccount();
        if (!TextUtils.isEmpty(useraccountId)) {
            String updateStr = TheApp.PF.getUpdateTime(useraccountId);
            long nowTime = System.currentTimeMillis();
            // Defaults to true, so with no stored update time the profile is always refreshed.
            Boolean isExceed = true;
            if (!TextUtils.isEmpty(updateStr)) {
                //如果当前时长与上次更新的时长大于2分钟，就更新用户资料信息
                isExceed = (nowTime - Long.parseLong(updateStr)) > (1000 * 60 * 2);
            }
            Logger.info("启动是否获取用户资料信息：updateStr：" + updateStr + "   " + isExceed);
            //如果账号更新时间为空或超过2分钟，就更新用户资料信息
            if (TextUtils.isEmpty(updateStr) || isExceed) {
                // Requests every target type at once; the "1,2,3,4,5" branch in handleTargetInfo
                // then reloads the page if the message index page is open.
                targetInfoPresenter.refreshTargetInfo(false, "1,2,3,4,5");
            }
        }
        // The socket is opened only when a session cookie exists; without one no connection starts
        // here and webSocket stays null.
        if (!TextUtils.isEmpty(CookieHelper.getGeliSession())) {
            wsUrl = UrlConfig.buildWsUrl(CookieHelper.getGeliSession());
            webSocketSubscriber = webSocketManager.connectWebSocket(wsUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the heartbeat stops the self-reposting runnable, which would otherwise keep the
        // handler firing after the activity is gone.
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        // Closes the subscription opened in startServices or initWebSocket.
        AppNavigator.closeWebSocket(webSocketSubscriber, "onDestroy");
    }

    @Override
    public void onOpenWebSocket(WebSocket webSocket) {
        // Every later send, reply and resend uses this reference, so it must be stored before
        // pending messages are resent below.
        this.webSocket = webSocket;
        networkLayout.setVisibility(View.GONE);
        //使用默认缓存模式
        WebSettings settings = webView.getSettings();
        // Switches back from the cache-first mode that onReconnectWebSocket sets when the network
        // is down.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Resends queued outgoing messages over the new socket with flag "1"; the reconnect path
        // passes "3".
        ChatMessages.resendPendingMessages(this, webView, this.webSocket, "1");
    }

    /**
     * Dispatch is moved onto the message executor, so every handler below runs off the main
     * thread. The outer try covers handing the task to the executor; the inner one logs an
     * exception thrown inside dispatchWebSocketEvent, so it does not escape the task.
     */
    @Override
    public void onMessageWebSocket(WebSocketMsgEntity msgEntity) {
        // Handing off to the executor keeps database work and JSON parsing off the socket callback
        // thread, which is why handlers post UI work with runOnUiThread or the main handler.
        try {
            ThreadPoolHelper.getInstance().getMessageExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        dispatchWebSocketEvent(msgEntity);
                    } catch (Exception e) {
                        Logger.error("onMessageWebSocket消息处理异常：" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error("onMessageWebSocket消息处理异常：" + e.getMessage());
        }
    }

    @Override
    public void onReconnectWebSocket() {
        Logger.info("已断开，请检查你的网络设置");
        // The banner is shown only when the device has no network; with a network it is hidden
        // even though the socket dropped.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            networkLayout.setVisibility(View.VISIBLE);
            networkText.setText("已断开，请检查你的网络设置");
            //无网络时优先使用缓存
            WebSettings settings = webView.getSettings();
            // Cache-first loading lets the page show stored content while offline; onOpenWebSocket
            // restores the default mode.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
        // Uses the old webSocket field, which still points at the dropped socket until
        // onOpenWebSocket replaces it.
        ChatMessages.resendPendingMessages(BaseWebSocketWebViewActivity.this, webView, webSocket, "3");
    }

    @Override
    public void onListTargetInfoSucceed(Boolean isMain,  CipherMsgEntity msgEntity, String logtag, String targetTypes, String relateId, String targetId) {//获取相关资料的返回结果处理
        // Any exception from parsing or database work is logged here so it does not reach the
        // presenter.
        try {
            handleTargetInfo(isMain, msgEntity, logtag, targetTypes, relateId, targetId);
        } catch (Exception e) {
            Logger.error( "获取资料信息处理异常：" + e.getMessage());
        }
    }

    @Override
    public void onListTargetInfoError() {//获取相关资料的失败结果处理
        // Acts only while the activity is alive and a loading view exists; without a loading view
        // the flag is left unchanged.
        if (!isFinishing()) {
            if (loading != null) {
                loading.hide();
                if (isErrorGoMain) {
                    // Cleared before navigating so that later failures, from any instance, do not
                    // open the main page again.
                    isErrorGoMain = false;
                    AppNavigator.openMainWebView(this, null);
                }
            }
        }
    }

    /**
     * 处理获取到的资料信息
     * @param isMain
     * @param msgEntity
     * @param logtag
     * @param targetTypes
     * @param relateId
     * @param targetId
     */
    private void handleTargetInfo(Boolean isMain, CipherMsgEntity msgEntity, String logtag, String targetTypes, String relateId,  String targetId) {
        // Parses the decrypted JSON text; if that yields null, nothing is saved and none of the
        // branches below run.
        UserInfoEntity userInfoEntity = JSON.parseObject(msgEntity.getJsontxt(), UserInfoEntity.class);
        if (userInfoEntity != null) {
            //保存用户的id信息和账号的信息
            TheApp.PF.setUseraccountId(userInfoEntity.getUseraccount_id());
            TheApp.PF.setAccountId(userInfoEntity.getAccount_id());

            // Substring test, so both "1" and "1,2,3,4,5" store the personal info, while "2,3,4,5"
            // does not.
            if (targetTypes.contains("1")) {
                //更新个人信息
                TheApp.PF.setUserInfo(JSON.toJSONString(userInfoEntity.getInfos1()));
            }
            // The sync runs on the network executor and is skipped for exactly "2", which instead
            // goes through the per-entity loop below; other strings such as "2,3,4,5" still sync
            // here.
            ThreadPoolHelper.getInstance().getNetworkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if(!"2".equals(targetTypes)){
                        ChatSessionSyncer.syncUserInfo(targetTypes, userInfoEntity, targetInfoPresenter);
                        // Only when the request came from the main flow does the sync end by
                        // messaging activityHandler, which hides the loading view and opens the
                        // main page.
                        if (isMain) {
                            //资料更新完成后进入主页
                            Message message = Message.obtain();
                            // The only what value ActivityHandler acts on; any other value is
                            // ignored.
                            message.what = 1;
                            activityHandler.sendMessage(message);
                        }
                    }

                }
            });
            if ("2".equals(targetTypes)) {
                if (userInfoEntity.getInfos2() != null) {
                    Logger.info("更新用户信息getInfos2：" + JSON.toJSONString(userInfoEntity.getInfos2()));
                    // For each account in the results, its icon is updated on the network
                    // executor, so those writes may finish after the group member and friend
                    // updates on this thread.
                    for (AccountInfoEntity entity : userInfoEntity.getInfos2().getData()) {
                        ThreadPoolHelper.getInstance().getNetworkExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                updateAccountIcon(entity);//更新会话的头像
                            }
                        });
                        //判断是否是从群资料中查询
                        if (!TextUtils.isEmpty(relateId)) {
                            YChatGroupAccount groupAccount = GroupMemberDbUtils.findMember(relateId, entity.getUseraccountId());
                            if (groupAccount != null) {
                                GroupMemberDbUtils.updateMemberFromAccountInfo(groupAccount, entity);//更新群成员资料
                                SendYChatGroupAccountEntity sendEntity = GroupMemberDbUtils.toSendEntity(groupAccount);
                                // Uses the activity's targetType field, not the requested type
                                // string.
                                sendEntity.setTarget_type(targetType);
                                YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(groupAccount.getGroup_useraccount_id());
                                if (yChatFriend != null) {
                                    // Example: a stored friend with status 1 gives friend_status
                                    // "1"; any other status gives "0", and with no friend record
                                    // the field is not set.
                                    sendEntity.setFriend_status(yChatFriend.getStatus() == 1 ? "1" : "0");
                                }
                                YChatGroupAccountViewUtils.sendGroupMemberInfo(this, webView, JSON.toJSONString(sendEntity));
                            } else {
                                // Account is not a stored member of the group, so the helper is
                                // handed the raw account info instead.
                                FriendAddHelper.updateGroupMemberInfo(this, webView, relateId, entity);
                            }
                        } else {
                            //更新个人的资料信息
                            ChatSessionSyncer.syncUserInfo(targetTypes, userInfoEntity, targetInfoPresenter);
                            notifyFriendInfo(entity);
                        }
                    }
                }
            }else if("5".equals(targetTypes)){//被邀请进群
                // The lookup uses the type string "5" itself as the session target type together
                // with the given target id.
                YChatMsgSession session = YChatMsgSessionUtils.querySessionExists(CookieHelper.getYaccountId(),CookieHelper.getYuserAccount(),targetTypes,
                        targetId);
                // The notice is shown only when there is invite data and the caller tagged the
                // request "updateView"; the TextUtils check is already covered by the equals test.
                if(userInfoEntity.getInfos5() != null && userInfoEntity.getInfos5().getData().size() > 0 && !TextUtils.isEmpty(logtag) && "updateView".equals(logtag)){
                    YChatMsgSessionUtils.initCreateTime(session);
                    String text = "你已被邀请加入了群聊";
                    // The message id joins the invite ids with the first entry's update time, and
                    // that entry is cast to the Infos3 data bean.
                    YChatMsg msg = ChatMessages.buildSessionTextMessage(session,userInfoEntity.getInfos5().getIds() + ((UserInfoEntity.Infos3Bean.DataBean) userInfoEntity.getInfos5().getData().get(0)).getUpdateAt(),text);
                    //显示会话
                    ChatMessageRouter.routeToSessionView(this, webView, addLayout, groupLayout, 1, session, msg);
                }


            }else if("2,3,4,5".equals(targetTypes)){
                FaceEntitiy localFace = FaceUtils.getLocalFace();
                // Reloads only when a stored face setting exists and has type "index";
                // reloadAccountData requests this "2,3,4,5" form.
                if(localFace != null && "index".equals(localFace.getType())){
                    webView.reload();
                }
            }else if("1,2,3,4,5".equals(targetTypes)){
                String url = webView.getUrl();
                // Reloads only while the message index page is loaded; the null check on webView
                // comes after getUrl has already been called.
                if(!TextUtils.isEmpty(url) && url.contains("/appmessages/index.jsp")){
                    if(webView != null){
                        webView.reload();
                    }
                }
            }
        }
    }


    /**
     * 分发websocket收到的事件
     *
     * @param event
     */
    private void dispatchWebSocketEvent(WebSocketMsgEntity event) {
        // A null event or the type "other" skips all handlers and sends an error reply instead;
        // every other type goes through the chain below.
        if (event != null && !"other".equals(event.getEvent_type())) {
            if ("forceoff".equals(event.getEvent_type())) {//被挤下线
                Logger.info("收到被挤下线信息");
                String userAccount = CookieHelper.getYuserAccount();
                // The logout and dialog happen only if an account is still stored, so a second
                // kick-out after logout does nothing.
                if (!TextUtils.isEmpty(userAccount)) {
                    offLineLogout(this, "收到被挤下线", false);
                    showKickoutDialog();
                }
            } else if ("msg".equals(event.getEvent_type())) {//接收消息
                Logger.info("接收消息体");
                String content = event.getEvent_content();
                Logger.info("接收消息体:" + content);
                List<EventContentBean> eventContentBeanList;
                // A content that fails to parse becomes an empty list, which then takes the
                // all-empty path below and still sends the receipt.
                try {
                    eventContentBeanList = JSON.parseArray(content, EventContentBean.class);//解析json数据
                } catch (Exception e) {
                    Logger.error("json的List解析异常：" + e.getMessage());
                    eventContentBeanList = new ArrayList<>();
                }
                EventContentBean eventContentBean;
                List<Map<YChatMsgSession, YChatMsg>> sessionList = new ArrayList<>();
                List<Boolean> sessionContentIsNull = new ArrayList<>();
                for (int i = 0; i < eventContentBeanList.size(); i++) {
                    eventContentBean = eventContentBeanList.get(i);
                    // Entries without a user account id are counted as empty rather than
                    // dispatched.
                    if (eventContentBean != null && !TextUtils.isEmpty(eventContentBean.getUseraccount_id())) {
                        //分发不同的消息体
                        Map<YChatMsgSession, YChatMsg> map = MessageDispatcher.dispatchMessage(this, webView, webSocket, addLayout, groupLayout, eventContentBean, i+1,targetInfoPresenter);
                        if (map != null) {
                            sessionList.add(map);
                            // An empty map from the dispatcher stops the loop, so later entries in
                            // the same batch are not dispatched.
                            if (map.size() == 0) {
                                break;
                            }
                        }
                    } else {
                        sessionContentIsNull.add(true);
                    }
                }
                //数据内容全部为空就发送回执
                if (sessionContentIsNull.size() == eventContentBeanList.size()) {
                    Logger.info("接收全部字符串为空");
                    WebSocketReplies.sendOk(webSocket);
                }
                //处理消息
                VibrateNotifier.notifyMessages(this, sessionList);
                // Returns early, unlike the other branches, which fall through to the end of the
                // method.
                return;
            } else if ("chat_resp".equals(event.getEvent_type())) {//消息发送的返回结果
                RecallMessageHandler.handleResponse(this, webView, webSocket, event.getEvent_content());
            } else if ("friend_add".equals(event.getEvent_type())) {//加好友通知对方
                handleFriendAdd(event.getEvent_content());
            } else if ("friend_add_resp".equals(event.getEvent_type())) {
            } else if ("friend_del".equals(event.getEvent_type())) {//删除好友通知对方
                // Replies before reading the content, so the server gets the receipt even if the
                // friend is not stored locally.
                WebSocketReplies.sendOk(webSocket);
                YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(JSON.parseObject(event.getEvent_content()).getString("target_id"));
                if (yChatFriend != null) {
                    // Status 4 is written in place of deleting the record, unlike the
                    // friend_del_resp branch below.
                    yChatFriend.setStatus(4);
                    FriendRepository.updateFriend(yChatFriend);
                }
            } else if ("friend_del_resp".equals(event.getEvent_type())) {//自己删除好友，收到删除好友的反馈
                YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(JSON.parseObject(event.getEvent_content()).getString("target_id"));
                // Removes the friend, then the private chat session of type "2" for the same
                // target.
                FriendRepository.deleteFriend(yChatFriend);//删除好友
                YChatMsgSession friendSession = YChatMsgSessionUtils.findSessionByTarget("2", JSON.parseObject(event.getEvent_content()).getString("target_id"));
                if (friendSession != null) {
                    YChatMsgSessionUtils.deleteSession(friendSession.getId() + "");
                }
                // Opens the message list only when isLoaded is false.
                if (!isLoaded) {
                    loadUrl(UrlConfig.buildUrl("/appmessages/index.jsp"));//打开消息列表
                }
            } else if ("chat_group_account_add".equals(event.getEvent_type())) {//有新成员加入群聊
                handleGroupAddEvent(event.getEvent_content());
            } else if ("chat_group_account_add_resp".equals(event.getEvent_type())) {//加群请求的反馈
                handleGroupAddResp(event.getEvent_content());
            } else if ("chat_group_account_del".equals(event.getEvent_type())) {//群成员被移出或退出群聊
                handleGroupDelEvent(event.getEvent_content());
            } else if ("chat_group_account_del_resp".equals(event.getEvent_type())) {//自己退群返回
                handleGroupDelResp(event.getEvent_content());
            } else if ("chat_group_upd".equals(event.getEvent_type())) {//群信息更新的通知对方
                handleGroupUpdate(event.getEvent_content());
            } else if ("chat_group_upd_resp".equals(event.getEvent_type())) {
                JSONObject object = JSON.parseObject(event.getEvent_content());
                String errcode = object.getString("errcode");
            } else if ("chat_group_account_upd".equals(event.getEvent_type())) {//收到更新群成员资料，保存到数据库
                handleGroupAccountUpdate(event.getEvent_content());
            } else if ("chat_group_account_upd_resp".equals(event.getEvent_type())) {//更新群成员资料的反馈
            } else if ("chat_group_forbidden_msg".equals(event.getEvent_type())) {//更新群的禁言状态
                handleGroupForbiddenMsg(event.getEvent_content());
            } else if ("chat_group_forbidden_msg_resp".equals(event.getEvent_type())) {//关闭与打开禁言
                JSONObject object = JSON.parseObject(event.getEvent_content());
                if (object.getIntValue("errcode") == 0) {
                    String target_id = object.getString("target_id");
                    // An empty or missing target_type falls back to "3" for the session lookup.
                    String target_type = TextUtils.isEmpty(object.getString("target_type")) ? "3" : object.getString("target_type");
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(target_type, target_id);
                    YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
                    String text = "你关闭了禁言";
                    // The group status stored locally decides the text: 4 gives the "enabled"
                    // message, any other status or a missing group the "disabled" one.
                    if (group != null && group.getStatus() == 4) {
                        text = "你开启了禁言";
                    }
                    YChatMsg msg = ChatMessages.buildTextMessage(session, text);
                    ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
                }
            } else if ("chat_service_change_resp".equals(event.getEvent_type())) {
            } else if ("chat_service_change_result".equals(event.getEvent_type())) {//转接服务的结果
                WebSocketReplies.sendOk(webSocket);
                VibrateNotifier.initNotifier(this);
                // The receipt and notifier setup above run even when this list is empty or null;
                // only its first entry is used.
                List<ChatServiceChangeResultEntity> entityList = JSON.parseArray(event.getEvent_content(), ChatServiceChangeResultEntity.class);//解析json数据
                if (entityList != null && entityList.size() > 0) {
                    ChatServiceChangeResultEntity entity = entityList.get(0);
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), entity.getRelate_id());
                    if (session != null) {
                        String text = "转接请求已被拒绝";
                        // true means the transfer was accepted and ends the consultation; false
                        // gives the rejection text.
                        if (entity.isResult()) {
                            text = "转接请求已被接受,本次咨询已结束";
                        }
                        YChatMsg msg = ChatMessages.buildTextMessage(session, text);
                        ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
                    }
                }
            } else if ("chat_service_change_result_resp".equals(event.getEvent_type())) {//接受或拒绝转接服务的反馈
                ChatServiceChangeResultRespEntity entity = JSON.parseObject(event.getEvent_content(), ChatServiceChangeResultRespEntity.class);
                if (entity != null) {
                    String serverId = entity.getRelate_id();
                    String icon = entity.getRelate_detail().getIcon();
                    String useraccountId = entity.getRelate_detail().getUseraccountId();
                    String nickname = entity.getRelate_detail().getName();
                    // name and nickname both come from the detail's getName, so the new session
                    // gets the same value for both.
                    String name = entity.getRelate_detail().getName();
                    String result = entity.getResult();//转接是否被接收
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("6", serverId);
                    // A session of type "6" is created only for an accepted transfer; a rejection
                    // with no session posts nothing.
                    if (session == null && "true".equals(result)) {
                        //新建一个会话
                        session = YChatMsgSessionUtils.insertSession(serverId, "6", useraccountId, name, nickname, icon);
                        // The creation time is set after insertSession and then saved again.
                        session.setCreate_at(System.currentTimeMillis());
                        YChatMsgSessionUtils.saveSession(session);
                    }
                    if (session != null) {
                        String text = "true".equals(result) ? "你已接收转接请求,本次服务已开始" : "你已拒绝转接请求";
                        YChatMsg msg = ChatMessages.buildTextMessage(session, text);
                        ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page-loading flag is raised just before loading the message
                                // index so the WebView client treats this as a load in progress;
                                // both run on the UI thread.
                                CustomWebViewClient.pageLoading = true;
                                webView.loadUrl(UrlConfig.buildUrl("/appmessages/index.jsp"));
                            }
                        });
                    }
                }
            } else if ("video_call".equals(event.getEvent_type())) {//视频通话
                handleCallEvent(BaseTencentWebviewActivity.CALL_VIDEO_TYPE, event.getEvent_content());
            } else if ("voice_call".equals(event.getEvent_type())) {//音频通话
                handleCallEvent(BaseTencentWebviewActivity.CALL_AUDIO_TYPE, event.getEvent_content());
            } else if ("call_timeout".equals(event.getEvent_type())) {
                WebSocketReplies.sendOk(webSocket);
                // The hang-up is passed the content and the event type, then the call is marked
                // "未接" in the stored call message.
                trtcHangup(event.getEvent_content(), event.getEvent_type());
                handleCallResult("未接");
            } else if ("call_end".equals(event.getEvent_type())) {
                //收到结束通话信息
                WebSocketReplies.sendOk(webSocket);
                trtcHangup(event.getEvent_content(), event.getEvent_type());
                handleCallResult("未接");
            }
        } else {
            // Null events and "other" events both get this error reply with code 1.
            WebSocketReplies.sendError(webSocket, "Android:This feature is not developed;", 1);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity in memory; a cleared reference drops the message.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because only this class creates the handler, passing itself.
            BaseWebSocketWebViewActivity activity = (BaseWebSocketWebViewActivity) activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // Assumes the loading view is set when message 1 arrives, which the main flow
                    // in handleTargetInfo relies on.
                    activity.loading.hide();
                    AppNavigator.openMainWebView(activity,null);
                }
            }
        }
    }

    private void handleGroupAccountUpdate(String event_content) {
        //更新群成员资料
        WebSocketReplies.sendOk(webSocket);
        List<GroupAccountUpdateEntity> groupAccountUpdateEntityList = JSON.parseArray(event_content, GroupAccountUpdateEntity.class);//解析json数据
        GroupAccountUpdateEntity entity;
        for (int i = 0; i < groupAccountUpdateEntityList.size(); i++) {
            entity = groupAccountUpdateEntityList.get(i);
            String target_id = entity.getTarget_id();
            String target_type = entity.getTarget_type();
            String sender_id = entity.getSender_id();
            for (GroupAccountUpdateEntity.GroupUpdMembersBean updMember : entity.getGroup_upd_members()) {
                YChatGroupAccount yChatGroupAccount = GroupMemberDbUtils.findMember(target_id, updMember.getUseraccountId());//查找当前插入的账号是否有
                // Members not stored locally are skipped rather than created; only nickname and
                // icon are copied for known members.
                if (yChatGroupAccount == null) {
                    continue;
                }
                yChatGroupAccount.setNick_name(updMember.getNick_name());//设置群昵称
                yChatGroupAccount.setIcon(updMember.getIcon());//群成员头像
                GroupMemberDbUtils.updateMember(yChatGroupAccount);
            }
        }
    }

    private void handleGroupAddEvent(String content) {
        // Replies before the try block, so a failure in parsing or storage is logged but the
        // receipt is already sent.
        WebSocketReplies.sendOk(webSocket);
        try {
            List<MsgChatFriendAddEntity> entityList = JSON.parseArray(content, MsgChatFriendAddEntity.class);//解析json数据
            MsgChatFriendAddEntity entity;
            for (int i = 0; i < entityList.size(); i++) {
                entity = entityList.get(i);
                final String group_id = entity.getTarget_id();
                YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(group_id);//查询当前的群信息是否加入
                final String sender_id = entity.getSender_id();//发送者
                // Events sent by this account only refresh the icon of the group and its session
                // of type "3", then move on to the next entry.
                if (!"".equals(CookieHelper.getYuserAccount()) && CookieHelper.getYuserAccount().equals(sender_id)) {
                    //自己发送的，只更新群头像
                    if (group != null) {
                        group.setIcon(entity.getGroup_detail().getIcon());
                        ChatGroupDbHelper.updateGroup(group);
                        YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("3", group.getGroup_id());
                        if (session != null) {
                            session.setIcon(entity.getGroup_detail().getIcon());
                            YChatMsgSessionUtils.saveSession(session);
                        }
                    }
                    continue;
                }
                final String account = entity.getGroup_detail().getManageAccountIds();
                // A group not yet stored is inserted from the detail; that happens before the null
                // check on the detail below.
                if (group == null) {
                    //保存群信息
                    group = ChatGroupDbHelper.insertGroup(entity.getGroup_detail());//插入一个群信息
                } else {
                    if(entity.getGroup_detail() == null){
                        // A missing detail on a known group returns from the whole method, so
                        // later entries are not processed.
                        return;
                    }
                    //更新群信息
                    group.setStatus(entity.getGroup_detail().getStatus());
                    group.setName(entity.getGroup_detail().getNickName());
                    group.setIcon(entity.getGroup_detail().getIcon());
                    ChatGroupDbHelper.updateGroup(group);
                }
                List<MsgChatFriendAddEntity.GroupAddMembersBean> groupAddMemberBeans = entity.getGroup_add_members();//新增的群成员
                List<String> stringList = new ArrayList<>();//新增的群成员id
                // Ids of the newly added members, used below to pick who appears in the join text.
                for (MsgChatFriendAddEntity.GroupAddMembersBean addedMember : groupAddMemberBeans) {
                    stringList.add(addedMember.getUseraccount_id());
                }
                String name = CookieHelper.getYuserAccount();
                StringBuilder accountList = new StringBuilder();
                String nickname = "";
                //找出群成员的资料保存到数据库中
                for (GroupMembersEntity groupMember : entity.getGroup_members()) {
                    YChatGroupAccount member = GroupMemberDbUtils.findMember(group_id, groupMember.getUseraccountId());//查找当前插入的账号是否有
                    if (member == null) {
                        GroupMemberDbUtils.createMemberFromGroupMember(group_id, groupMember);
                    } else {
                        // Stored members are refreshed only while their status is 0; other
                        // statuses are left as they are.
                        if (member.getStatus() == 0) {
                            member.setStatus(groupMember.getStatus());
                            member.setNick_name(groupMember.getNick_name());
                            member.setName(groupMember.getName());
                            GroupMemberDbUtils.updateMember(member);
                        }
                    }
                    // The sender is left out even if listed as added; this account becomes "你" and
                    // others are joined with "、".
                    if (stringList.contains(groupMember.getUseraccountId()) && !sender_id.equals(groupMember.getUseraccountId())) {//新增的群成员（不含发送者）加入提示名单
                        if (name.equals(groupMember.getUseraccountId())) {
                            nickname = "你";
                        } else {
                            accountList.append(groupMember.getName() + "、");
                        }
                    }
                }
                YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("3", group.getGroup_id());
                // Needs the inviter stored as a member of the group; the lookup result is used
                // directly.
                String add = GroupMemberDbUtils.findMember(group_id, sender_id).getNick_name();//邀请人
                add += "邀请" + nickname;//被邀请人
                // Example: inviter "A", with this account and B added, builds "A邀请你" then "和" then
                // "B、", giving "A邀请你和B、加入了群聊".
                if (!TextUtils.isEmpty(accountList.toString()) && !TextUtils.isEmpty(nickname)) {
                    add += "和";
                }
                add += accountList.toString();
                StringBuilder sb = new StringBuilder();
                sb = sb.insert(0, add);
                sb = sb.append("加入了群聊");
                String createState;//消息状态
                // A new session gets the text built with false and no dispatch to the page; an
                // existing session gets its name and icon refreshed, the text built with true and
                // dispatched.
                if (session == null) {//如果会话不存在
                    session = YChatMsgSessionUtils.createGroupSession(group);//创建一个新的会话
                    createState = entity.getCreate_state();
                    ChatMessages.buildMessageFromBuilder(sb, session, false, createState,entity.getCreate_at());
                } else {
                    //旧会话更新
                    session.setNick_name(entity.getGroup_detail().getNickName());
                    session.setIcon(entity.getGroup_detail().getIcon());
                    createState = entity.getCreate_state();
                    YChatMsg msg = ChatMessages.buildMessageFromBuilder(sb, session, true, createState,entity.getCreate_at());
                    ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
                }
                // Counts the valid members after the writes above so the page title shows the new
                // size.
                long count = GroupMemberDbUtils.countValidMembers(group_id);
                //更新群主题
                YChatMsgViewUtils.sendSessionTitle(this, webView, currentTargetId, entity.getGroup_detail().getNickName(), count);
            }

        } catch (Exception e) {
            Logger.error("解析异常:" + e.getMessage());
        }
    }

    private void handleGroupAddResp(String event_content) {
        MsgChatGroupAccountAddRespEntity entity = JSON.parseObject(event_content, MsgChatGroupAccountAddRespEntity.class);//解析json数据
        // Reads the entity without a null check; a content that parses to null throws, which the
        // executor task logs.
        if (entity.getErrcode() == 0) {
            //跳转到群聊天页面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The session lookup and page navigation both run on the UI thread; with no
                    // stored group session nothing happens.
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("3", entity.getGroup_id());
                    if (session != null) {
                        String url = ChatUrlBuilder.buildGroupChatUrl(
                                session.getId() + "",
                                session.getNick_name(),
                                session.getTarget_type(),
                                session.getTarget_id());
                        // Once the page is loaded, navigation goes through the page's own path
                        // jump; before that the URL is loaded directly.
                        if (isLoaded) {
                            FaceUtils.jumpToPath(BaseWebSocketWebViewActivity.this, webView, url);
                        } else {
                            webView.loadUrl(url);
                        }
                    }
                }
            });
        } else {//弹出创建失败的提示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showToast(entity.getErrmsg());
                }
            });
        }
    }

    private void handleGroupDelEvent(String content) {
        // Receipt is sent before the content is parsed, as in the other group handlers.
        WebSocketReplies.sendOk(webSocket);
        List<MsgChatGroupAccountDelEntity> entityList = JSON.parseArray(content, MsgChatGroupAccountDelEntity.class);//解析json数据
        MsgChatGroupAccountDelEntity entity;
        for (int i = 0; i < entityList.size(); i++) {
            entity = entityList.get(i);
            final String accountId = CookieHelper.getYuserAccount();
            final String target_id = entity.getTarget_id();
            // Group name, icon and manager ids are updated for every entry, including ones this
            // account sent, before the self check skips the rest.
            updateGroupInfo(entity.getGroup_detail().getManageAccountIds(),
                    entity.getGroup_detail().getNickName(),
                    entity.getGroup_detail().getIcon(),
                    target_id);//更新群的内容
            if (accountId.equals(entity.getSender_id())) {
                continue;
            }
            YChatGroupAccount sender = GroupMemberDbUtils.findMember(target_id, entity.getSender_id());
            // An unknown sender gives an empty name in the texts below.
            String senderName = sender == null ? "" : sender.getNick_name();
            YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), target_id);
            Boolean isSelfRemoved = false;

            for (MsgChatGroupAccountDelEntity.GroupDelMembersBean delBean : entity.getGroup_del_members()) {
                YChatGroupAccount yChatGroupAccount = GroupMemberDbUtils.findMember(target_id, delBean.getUseraccount_id());//删除的群成员
                String content_main = "\"" + (yChatGroupAccount == null ? "" : yChatGroupAccount.getNick_name()) + "\"被\"" + senderName + "\"" + "移出群聊";
                // The sender removing itself means it left, so the text changes to the quit
                // message.
                if (entity.getSender_id().equals(delBean.getUseraccount_id())) {
                    content_main = "\"" + senderName + "\"退出了群聊";
                }
                // Checked last, so this account being removed overrides the texts above and
                // switches the group view off.
                if (accountId.equals(delBean.getUseraccount_id())) {
                    //自己被移出群聊
                    isSelfRemoved = true;
                    content_main = "你被\"" + senderName + "\"" + "移出群聊";
                    setGroupLLStatus(false, "移除群聊");
                }
                // Each removed member gets status 0 and one text message in the session, even when
                // the member is not stored.
                updateGroupAccountStatus(yChatGroupAccount, session, content_main);//更新群成员的状态
            }
            //更新群的状态
            long count = GroupMemberDbUtils.countValidMembers(target_id);
            YChatGroup yChatGroup = ChatGroupDbHelper.findGroupByGroupId(target_id);
            // Example: the member count falls to 0, or this account was removed, so the group is
            // stored with status 0 and its latest name and icon.
            if ((count == 0 || isSelfRemoved) && yChatGroup != null) {
                yChatGroup.setStatus(0);
                yChatGroup.setName(entity.getGroup_detail().getNickName());
                yChatGroup.setIcon(entity.getGroup_detail().getIcon());
                ChatGroupDbHelper.updateGroup(yChatGroup);
            }
            //更新群主题
            YChatMsgViewUtils.sendSessionTitle(this, webView, currentTargetId, entity.getGroup_detail().getNickName(), count);
        }
    }

    private void handleGroupDelResp(String event_content) {
        JSONObject object = JSON.parseObject(event_content);
        String group_id = object.getString("group_id");
        // The count is computed but not used below.
        long count = GroupMemberDbUtils.countMembersByStatus(group_id, 0);
        YChatGroupAccount yChatGroupAccount = GroupMemberDbUtils.findMember(group_id, CookieHelper.getYuserAccount());
        if (yChatGroupAccount != null) {
            int status = yChatGroupAccount.getStatus();
            // Status 0 or 3 for this account opens the contacts page; isLoaded chooses the path. A
            // missing member record or any other status goes back instead.
            if (status == 0 || status == 3) {//状态为0或3时进入通讯录
                if (isLoaded) {
                    loadUrl(UrlConfig.buildUrl("/five/app/wit/appmessages/MailList"));
                } else {
                    loadUrl(UrlConfig.buildUrl("/appmessages/friend/addresslist.jsp"));
                }
                return;
            }
        }
        goBack();
    }

    private void handleGroupForbiddenMsg(String event_content) {
        // Unlike the other status-change handlers, the stored group status is written first and
        // then pushed to the page with the current target id.
        WebSocketReplies.sendOk(webSocket);
        List<GroupForbiddenEntitiy> entityList = JSON.parseArray(event_content, GroupForbiddenEntitiy.class);//解析json数据
        GroupForbiddenEntitiy entity;
        for (int i = 0; i < entityList.size(); i++) {
            entity = entityList.get(i);
            String target_id = entity.getTarget_id();
            YChatGroup yChatGroup = ChatGroupDbHelper.findGroupByGroupId(target_id);
            if (yChatGroup != null) {
                yChatGroup.setStatus(entity.getGroup_detail().getStatus());
                ChatGroupDbHelper.updateGroup(yChatGroup);
                ErrorMsgViewUtils.notifyGroupStatus(this, webView, String.valueOf(yChatGroup.getStatus()), currentTargetId);
                // Without a stored sender the text has no name; otherwise status 4 gives the
                // "enabled" text with the nickname.
                YChatGroupAccount account = GroupMemberDbUtils.findMember(target_id, entity.getSender_id());
                String text = "关闭了禁言";
                if (account != null) {
                    if (yChatGroup.getStatus() == 4) {
                        text = account.getNick_name() + "开启了禁言";
                    } else {
                        text = account.getNick_name() + "关闭了禁言";
                    }
                }
                YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(entity.getTarget_type(), target_id);
                // The session is looked up by the entry's target type and may be null when passed
                // on.
                YChatMsg msg = ChatMessages.buildTextMessage(session, text);
                ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
            }
        }
    }

    private void handleGroupUpdate(String event_content) {
        //群信息更新
        WebSocketReplies.sendOk(webSocket);
        List<GroupUpdateEntity> entityList = JSON.parseArray(event_content, GroupUpdateEntity.class);//解析json数据
        GroupUpdateEntity entity;
        for (int i = 0; i < entityList.size(); i++) {
            entity = entityList.get(i);
            //群的id
            final String group_id = entity.getTarget_id();
            //群分类
            String targetType = entity.getTarget_type();
            final String sender_id = entity.getSender_id();
            YChatGroup yChatGroup = ChatGroupDbHelper.findGroupByGroupId(group_id);
            // A group not stored locally ends the whole method, so later entries in the same event
            // are not handled.
            if (yChatGroup == null) {
                return;
            }
            final String accountId = CookieHelper.getYuserAccount();
            // Renames sent by this account are skipped; the empty check stops an empty account
            // from matching an empty sender.
            if (!"".equals(accountId) && CookieHelper.getYuserAccount().equals(sender_id)) {
                continue;
            }
            yChatGroup.setName(entity.getGroup_detail().getNickName());
            yChatGroup.setIcon(entity.getGroup_detail().getIcon());
            ChatGroupDbHelper.updateGroup(yChatGroup);
            YChatGroupAccount sender = GroupMemberDbUtils.findMember(group_id, sender_id);
            String nickname = "";
            if (sender != null) {
                nickname = sender.getNick_name();
            }
            YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(targetType, group_id);
            // A missing session is created so the rename text always has a session to go to.
            if (session == null) {
                session = YChatMsgSessionUtils.createGroupSession(yChatGroup);
            }
            session.setNick_name(entity.getGroup_detail().getNickName());
            StringBuilder sb = new StringBuilder(nickname + "修改群名为" + entity.getGroup_detail().getNickName());
            YChatMsg msg = ChatMessages.buildMessage(sb, session, true);
            ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
            //更新群主题
            YChatMsgViewUtils.sendSessionTitle(this, webView, currentTargetId, entity.getGroup_detail().getNickName(), 0);
        }
    }


    /**
     * Order matters: notice sources and the unread badge are restored from stored data first, then
     * the socket is reopened for the new session cookie, then profiles are requested.
     */
    private void reloadAccountData() {
        Logger.info("--------------" + "BaseWebSocketWebViewActivity");
        String useraccountId = CookieHelper.getYuserAccount() ;
        if (!TextUtils.isEmpty(useraccountId)) {
            String infos = TheApp.PF.getUserInfo();
            // The stored personal info is a JSON array of info beans; nothing is synced when it is
            // empty.
            if (!TextUtils.isEmpty(infos)) {
                List<UserInfoEntity.Infos1Bean> users = JSON.parseArray(infos, UserInfoEntity.Infos1Bean.class);
                Logger.info("切换账号获取通知资料：" + JSON.toJSONString(users));
                ChatSessionSyncer.syncNoticeSources(users);
            }

            int unreadCount = FriendAddHelper.getTabUnreadCount("切换账号更新tab显示未读条数");
            YChatMsgSessionViewUtils.updateUnreadCount(this, webView, unreadCount);

            initWebSocket();
            if (targetInfoPresenter != null) {
                // Requests types "2,3,4,5", which in handleTargetInfo reloads the page when the
                // stored face type is "index".
                targetInfoPresenter.refreshTargetInfo(false, "2,3,4,5");
            } else {
                ToastUtils2.showToast("获取资料信息出错");
            }
        } else {
            Logger.error("切换账号获取useraccountId出错");
        }
    }

    private void initWebSocket() {
        if (webSocketManager != null && !TextUtils.isEmpty(CookieHelper.getGeliSession())) {
            wsUrl = UrlConfig.buildWsUrl(CookieHelper.getGeliSession());
            Logger.info("初始化wsUrl:" + wsUrl);
            // Closes the old subscription before connecting, so only one connection per activity
            // stays open after an account switch.
            AppNavigator.closeWebSocket(webSocketSubscriber, "initWebSocket");
            webSocketSubscriber = webSocketManager.connectWebSocket(wsUrl);
        }else{
            Logger.error("初始websocket出错");
        }
    }

    /**
     * A null member skips the status write, but the text message is still built and sent to the
     * session.
     */
    private void updateGroupAccountStatus(YChatGroupAccount yChatGroupAccount, YChatMsgSession session, String content_main) {
        if (yChatGroupAccount != null) {
            yChatGroupAccount.setStatus(0);
            GroupMemberDbUtils.updateMember(yChatGroupAccount);
        }
        YChatMsg msg = ChatMessages.buildTextMessage(session, content_main);
        ChatMsgHandler.dispatchSessionMessage(this, webView, session, msg, 0, null);
    }

    /**
     * Sets up the notifier and sends the receipt; handleFriendAdd calls it once after the whole
     * batch.
     */
    private void refreshMessageList() {
        VibrateNotifier.initNotifier(this);
        WebSocketReplies.sendOk(webSocket);
    }


    /**
     * 被挤下线弹窗
     */
    private void showKickoutDialog() {
        // Posted to the main handler because dispatch runs on the message executor, and dialogs
        // must be shown from the main thread.
        ThreadPoolHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The content string is a format string; "另一台" fills its placeholder. Only a
                // confirm opens the main page.
                DialogUtils.showDialog(BaseWebSocketWebViewActivity.this, BaseWebSocketWebViewActivity.this.getString(R.string.kickout_notify), String.format(BaseWebSocketWebViewActivity.this.getString(R.string.kickout_content), "另一台"), new DialogCallback() {
                    @Override
                    public void onConfirm(boolean confirm) {
                        super.onConfirm(confirm);
                        if (confirm) {
                            AppNavigator.openMainWebView(BaseWebSocketWebViewActivity.this,null);
                        }
                    }
                });
            }
        });
    }


    /**
     * 处理音视频呼叫：状态为on时直接发起通话；
     * 状态为off且呼叫时间在1分钟内也发起通话，否则记为未接
     *
     * @param callType      呼叫类型
     * @param event_content ws信息
     */
    private void handleCallEvent(int callType, String event_content) {
        // The receipt is sent before parsing, so a missing create_at, which makes parseLong throw,
        // still leaves the server answered.
        WebSocketReplies.sendOk(webSocket);
        JSONObject jsonObject = JSON.parseObject(event_content);
        String create_state = jsonObject.getString("create_state");
        String create_at = jsonObject.getString("create_at");
        long nowTime = System.currentTimeMillis();
        Logger.info("websocke nowTime:" + nowTime);
        long eventTime = Long.parseLong(create_at);
        Logger.info("websocke eventTime:" + eventTime);
        //呼叫通道序列号
        callNumber = jsonObject.getLong("call_number");
        if ("on".equals(create_state)) {
            startVideoCall(webSocket, event_content, callType);
        } else if ("off".equals(create_state)) {
            //1分钟内的呼叫才接通
            if ((nowTime - eventTime) <= (1 * 60 * 1000)) {
                startVideoCall(webSocket, event_content, callType);
            } else {
                //未接
                handleCallResult("未接");
            }
        } else {
            //未接
            handleCallResult("未接");
        }
    }

    /**
     * 更新通讯录、群成员、会话的头像icon
     *
     * @param entity
     */
    private void updateAccountIcon(AccountInfoEntity entity) {
        // Runs on the network executor, one task per account; friends, group members and sessions
        // are matched by the account id, not the user account id.
        String account_id = entity.getId();
        String  useraccount_id = entity.getUseraccountId();

        List<YChatFriend> friendList = FriendRepository.listFriendsByAccountId(account_id);
        if (friendList != null && friendList.size() > 0) {
            for (YChatFriend friend : friendList) {
                friend.setIcon(entity.getIcon());
                FriendRepository.updateFriend(friend);//更新通讯录
            }
        }

        List<YChatGroupAccount> groupMembers = GroupMemberDbUtils.findByGroupAccountId(account_id);
        if (groupMembers != null && groupMembers.size() > 0) {
            for (YChatGroupAccount member : groupMembers) {
                member.setIcon(entity.getIcon());
                GroupMemberDbUtils.updateMember(member);//更新群成员资料
            }
        }

        //更新会话列表用户的头像
        List<YChatMsgSession> msgSessionList = YChatMsgSessionUtils.listSessionsForAccount("4", account_id);
        if (msgSessionList != null && msgSessionList.size() > 0) {
            for (YChatMsgSession session : msgSessionList) {
                session.setIcon(entity.getIcon());
                YChatMsgSessionUtils.saveSession(session);
            }
        }
    }


    /**
     * 好友资料变更通知
     */
    private void notifyFriendInfo(AccountInfoEntity accountInfo) {
        // Uses the activity's targetType field; for any value other than "2" nothing is sent.
        if ("2".equals(targetType)) {
            YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(accountInfo.getUseraccountId());
            if (yChatFriend != null) {
                JSONObject json = JSON.parseObject(JSON.toJSONString(yChatFriend));
                json.put("target_type", targetType);
                // Example: status 1 sends "1", any other status "0"; detail is parsed from its
                // stored JSON string into an object.
                json.put("friend_status", yChatFriend.getStatus() == 1 ? "1" : "0");//是否是好友
                json.put("detail", JSON.parseObject(yChatFriend.getDetail()));
                YChatGroupAccountViewUtils.sendGroupMemberInfo(this, webView, JSON.toJSONString(json));
            }
        }
    }


    private void handleFriendAdd(String event_content) {
        Logger.info("对方：接收加好友请求:" + event_content);
        // Each entry is converted to account info once and used for both the insert and the update
        // paths.
        List<EventFriendAddEntity> entityList = JSON.parseArray(event_content, EventFriendAddEntity.class);//解析json数据
        for (final EventFriendAddEntity event : entityList) {
            final AccountInfoEntity accountInfoEntity = FriendEventConverter.convert(event);
            YChatFriend yChatFriend;
            // friend_status 0 inserts the friend with read "0", or, if already stored, resets it
            // to unread with the new apply message and times; any other value inserts through
            // addFriend.
            if (event.getFriend_status() == 0) {
                yChatFriend = FriendRepository.findPrivateChatFriend(event.getFriend_detail().getUseraccountId());
                if (yChatFriend == null) {//如果好友不存在，就直接插入
                    yChatFriend = FriendRepository.addFriendWithRead(accountInfoEntity, event.getFriend_detail().getUseraccountId(), "0", event.getCreate_at());//直接插入好友信息
                }else{
                    yChatFriend.setCreate_by_id(event.getFriend_detail().getUseraccountId());
                    yChatFriend.setCreate_at(System.currentTimeMillis());
                    yChatFriend.setUpdate_at(event.getCreate_at());
                    yChatFriend.setUpdate_by_id(event.getFriend_detail().getUseraccountId());
                    yChatFriend.setRead("0");
                    yChatFriend.setApply_msg(event.getApply_msg());//申请信息
                    FriendRepository.updateFriend(yChatFriend);
                }
            } else {
                yChatFriend = FriendRepository.addFriend(accountInfoEntity, event.getFriend_detail().getUseraccountId());//直接插入好友信息
            }
            if (yChatFriend != null) {
                // Copied to a final local so the UI runnable can capture it.
                YChatFriend addedFriend = yChatFriend;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnreadBadgeUpdater.updateUnreadBadge(gainableMsgText, webView);
                        // Only a stored status of 1 adds the "you can start chatting" text,
                        // creating a private session of the event's target type if none exists.
                        if(addedFriend.getStatus() == 1){//已是好友就在会话中插入提示消息
                            YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(event.getTarget_type(),
                                    addedFriend.getFriend_useraccount_id());
                            if (session == null) {
                                session = YChatMsgSessionUtils.createFriendSession(addedFriend);
                            }
                            session.setCreate_at(System.currentTimeMillis());
                            String text = "你已添加了\"" + addedFriend.getNick_name() + "\",现在可以开始聊天了";
                            YChatMsg msg = ChatMessages.buildTextMessage(session, text);
                            ChatMsgHandler.dispatchSessionMessage(BaseWebSocketWebViewActivity.this, webView, session, msg, 0, null);
                        }
                    }
                });
            } else {
                Logger.error("加好友插入数据库异常");
            }
        }
        // One receipt for the whole batch, sent after every entry has been queued, including when
        // an entry fails to insert.
        refreshMessageList();
    }

    @Override
    protected void handleCallResult(String result) {
        // The base class handles the result first; this override then records it on the stored
        // call message.
        super.handleCallResult(result);
        // Relies on callNumber from the last call event; if no message matches, nothing is saved.
        YChatMsg msg = YChatMsgUtils.findByBatchNo(callNumber);//根据序列号找出一个通话
        if (msg == null) {
            Logger.info("更新batch_no结果：msg is null");
            return;
        }
        // The result string, such as "未接", is put on the message and saved.
        boolean isSaved = YChatMsgUtils.saveOrUpdate(YChatMsgUtils.putIsConnect(msg, result));
        Logger.info("更新batch_no结果：" + isSaved);
    }


    /**
     * Overwrites the group's name and manager ids even when empty, then mirrors name and icon onto
     * the group session of type "3"; a group not stored locally is left untouched.
     */
    protected void updateGroupInfo(String manageAccountIds, String nickName, String icon, String target_id) {
        YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
        if (group != null) {
            // An empty icon keeps the stored icon of the group and of its session.
            if (!TextUtils.isEmpty(icon)) {
                group.setIcon(icon);//修改头像
            }
            group.setName(nickName);
            group.setManage_account_ids(manageAccountIds);
            ChatGroupDbHelper.updateGroup(group);
            YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget("3", group.getGroup_id());
            if (session != null) {
                if (!TextUtils.isEmpty(icon)) {
                    session.setIcon(icon);
                }
                session.setNick_name(nickName);
                YChatMsgSessionUtils.saveSession(session);
            }
        }
    }
}
