/*
 * Exposes group-chat operations to the page in the web view as JavaScript-callable methods,
 * building on the friend web-view activity. Each method parses the page's JSON and reads or
 * updates the local group, member and session stores. Membership changes also add a tip message to
 * the group session and send a member add or delete over the inherited webSocket. The inherited
 * isLoaded flag decides whether a chat opens inside the already loaded page or through loadUrl.
 * searchGroupMember reads the inherited targetId field, which getGroupStatus sets, so the page
 * needs to call getGroupStatus first for search to hit the right group.
 */
package com.cydavio.wit.activity;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.GroupChatDetailEntity;
import com.cydavio.wit.entity.InitGroupChatMsgEntity;
import com.cydavio.wit.entity.InviteGroupPersonalEntity;
import com.cydavio.wit.entity.YChatGroupDetailEntity;
import com.cydavio.wit.mvp.websocket.CheckNetWork;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.viewutils.FaceUtils;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatGroupDbHelper;
import app.chat.FriendRepository;
import app.chat.GroupMemberDbUtils;
import app.chat4.ChatMessages;
import app.chat5.ChatMsgHandler;
import app.chat5.ChatUrlBuilder;
import app.session.CookieHelper;

import log.Logger;

import toast.ToastUtils2;

public class BaseYChatGroupWebViewActivity extends BaseYChatFriendWebViewActivity {

    /**
     * 邀请群成员
     */
    @JavascriptInterface
    public void invitegrouppersonal(String dataJson){
        // When checkNetwork returns true the call ends here and nothing is stored or sent.
        if(CheckNetWork.checkNetwork(this)){
            return;
        }
        Logger.info("群聊-发起群聊："+dataJson);
        InviteGroupPersonalEntity entity= JSON.parseObject(dataJson, InviteGroupPersonalEntity.class);
        try{
            InviteGroupPersonalEntity.GroupDataBean groupDataBean =entity.getGroupData();
            // A missing group block gives an empty id for the group lookup instead of a null
            // dereference.
            String groupId=groupDataBean==null?"":groupDataBean.getGroupId();
            YChatGroup group= ChatGroupDbHelper.findGroupByGroupId(groupId);
            // A list of at most two members with no stored group opens private chats instead. For
            // example, self plus one friend for an unknown group goes to startPrivateChats, while
            // any invite into a stored group goes to sendInviteMessage. A null member list throws
            // and is caught below.
            if(entity.getMemberData().size()<=2&&group==null){
                //邀请成员在2人以内，就变成创建单聊
                startPrivateChats(entity.getMemberData());
            }else{
                sendInviteMessage(entity);
            }
        }catch(Exception e){
            // Errors are only logged, so the page gets no failure signal.
            Logger.error("邀请群聊异常："+e.getMessage());
        }
    }

    /**
     *发送邀请消息
     */
    private void sendInviteMessage(InviteGroupPersonalEntity entity){
        // Unlike the caller, this assumes groupData is non-null.
        String groupId=""+entity.getGroupData().getGroupId();
        StringBuilder textTips=new StringBuilder();
        textTips.append("你邀请");
        String myAccount= CookieHelper.getYuserAccount();
        YChatGroup group= ChatGroupDbHelper.findGroupByGroupId(groupId);
        // An unknown group is first inserted from the invite data. A known group is renamed only
        // when the invite sets the update-name flag.
        if(group==null){
            group= ChatGroupDbHelper.insertInvitedGroup(entity);
        }else if(entity.getGroupData().isUpdateName()){
            updateGroupName(group,entity.getGroupData().getName());
        }
        JSONArray dataArray=new JSONArray();
        // Each invitee gets a friend record, from the local friend table or built from the invite
        // fields, and is stored as a group member. Invitees other than the current user add their
        // quoted name plus "、" to the tip. Every invitee, self included, adds an account_id,
        // useraccount_id and group_id entry to the server payload. Inviting A and B gives
        // 你邀请"A"、"B"、加入了群聊.
        for(InviteGroupPersonalEntity.MemberDataBean bean:entity.getMemberData()){
            YChatFriend friend=FriendRepository.findPrivateChatFriend(bean.getUserAccountId());
            if(friend==null){
                friend=new YChatFriend();
                friend.setFriend_account_id(bean.getAccountId());
                friend.setFriend_useraccount_id(bean.getUserAccountId());
                friend.setSchool_id(bean.getSchoolId());
                friend.setTel(bean.getTel());
                friend.setName(bean.getName());
                friend.setNick_name(bean.getNickName());
                friend.setIcon(bean.getIcon());
                friend.setStatus(bean.getStatus());
                friend.setDetail(bean.getDetail());
                friend.setUser_type(bean.getUser_type());
            }
            GroupMemberDbUtils.createMemberFromFriend(groupId,friend);
            if(!myAccount.equals(bean.getUserAccountId())){
                textTips.append("\""+bean.getName()+"\"、");
            }
            JSONObject object=new JSONObject();
            object.put("account_id",bean.getAccountId());
            object.put("useraccount_id",bean.getUserAccountId());
            object.put("group_id",groupId);
            dataArray.add(object);
        }
        textTips.append("加入了群聊");
        // Group sessions are keyed by target type "3", the same type this class uses for every
        // group lookup. A missing session is created so the tip has somewhere to go.
        YChatMsgSession session= YChatMsgSessionUtils.findSessionByTarget("3",group.getGroup_id());
        if(session==null){
            session= YChatMsgSessionUtils.createGroupSession(group);
        }
        // The tip is built into the session before the member-add message is sent.
        ChatMessages.buildMessage(textTips,session,true);
        //邀请群成员
        ChatMessages.sendGroupMemberAdd(webSocket,groupId,dataArray);
    }

    /**
     * 直接发起单聊
     */
    private void startPrivateChats(List<InviteGroupPersonalEntity.MemberDataBean> data){
        // Each member other than the current user is handled in turn, and the loop does not stop
        // after the first one. A known friend gets its type "2" session, created if absent, and
        // the personal chat URL. That URL is pushed into the loaded page or loaded fresh.
        String myAccount= CookieHelper.getYuserAccount();
        //邀请2个人以内，就变成单聊
        for(InviteGroupPersonalEntity.MemberDataBean bean:data) {
            if(!myAccount.equals(bean.getUserAccountId())){
                //邀请成员在2人以内，就变成单聊
                YChatFriend friend=FriendRepository.findPrivateChatFriend(bean.getUserAccountId());
                if(friend!=null){
                    YChatMsgSession session = YChatMsgSessionUtils.findSessionByTarget(
                            "2",friend.getFriend_useraccount_id());
                    if(session==null){
                        session= YChatMsgSessionUtils.createFriendSession(friend);
                    }
                    String chatUrl=ChatUrlBuilder.buildPersonalChatUrl(session.getId()+"",session.getNick_name()
                            ,session.getTarget_type(),session.getTarget_id());
                    if(isLoaded){
                        FaceUtils.jumpToPath(BaseYChatGroupWebViewActivity.this,webView,chatUrl);
                    }else {
                        loadUrl(chatUrl);
                    }
                }else {
                    // Bridge methods run off the UI thread, so the toast is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.show("发起群聊需要大于2人");
                        }
                    });
                }
            }
        }
    }

    /**
     * 删除群成员-查询成员信息
     */
    @JavascriptInterface
    public String getGroupChatMember(String dataJson){
        Logger.info("普通群聊-删除群成员：查询其他成员信息："+dataJson);
        // Returns the group's members from findActiveMembers with filter 1 as a JSON array, so the
        // page can pick whom to remove.
        JSONObject object= JSONObject.parseObject(dataJson);
        String targetId=object.getString("group_id");
        List<YChatGroupAccount> groupAccounts= GroupMemberDbUtils.findActiveMembers(targetId,1);
        return JSONArray.toJSONString(groupAccounts);
    }

    /**
     * 删除群成员-确定删除
     */
    @JavascriptInterface
    public void deleteGroupMember(String dataJson){
        if(CheckNetWork.checkNetwork(this)){
            return;
        }
        Logger.info("普通群聊-删除群成员-确定删除:"+dataJson);
        // Expects a JSON array of objects carrying group_id, useraccount_id and name.
        JSONArray jsonObjects=JSON.parseArray(dataJson);
        String targetId="";
        String name="";
        // Each entry marks its member removed and adds a removal tip. targetId ends as the last
        // entry's group_id, so all entries are taken to share one group.
        for(JSONObject object:(Iterable<JSONObject>)(Iterable)jsonObjects){
            targetId=object.getString("group_id");
            String useraccountId=object.getString("useraccount_id");
            name=object.getString("name");
            YChatMsgSession session= YChatMsgSessionUtils.findSessionByTarget("3",targetId);
            YChatGroupAccount account= GroupMemberDbUtils.findMember(targetId,useraccountId);
            String nickName=account==null?"":account.getNick_name();
            notifyMemberRemoved(account,session,nickName);
        }
        // After all removals the group info is refreshed once. The untouched page JSON is then
        // re-parsed and sent as the delete payload.
        YChatGroup group= ChatGroupDbHelper.findGroupByGroupId(targetId);
        if(group!=null){
            updateGroupInfo(group.getManage_account_ids(),group.getName(), "",targetId);
        }
        //删除群成员
        ChatMessages.sendGroupMemberDelete(webSocket,targetId,JSON.parseArray(dataJson));
    }

    /**
     * 修改成员状态为0并在当前会话插入一条移除提示
     */
    private void notifyMemberRemoved(YChatGroupAccount account,
                                     YChatMsgSession session,
                                     String nickName){
        // Status 0 is the removed state, the same value quitCustomGroup writes when the user
        // leaves.
        if(account!=null){
            account.setStatus(0);
            GroupMemberDbUtils.updateMember(account);
        }
        // The tip is built even when no member record exists, with an empty nickname in the
        // quotes.
        YChatMsg msg = ChatMessages.buildTextMessage(session, "你将\""+nickName+"\"移出了群聊");
        ChatMsgHandler.dispatchSessionMessage(this,webView,session, msg, 0, null);
    }

    /**
     * 获取群聊信息
     */
    @JavascriptInterface
    public String initGroupChat(){
        Logger.info("通讯录-群聊：群聊初始化");
        // Returns every stored group as a JSON array for the contacts page.
        List<YChatGroup> groups=ChatGroupDbHelper.findAllGroups();
        return JSONArray.toJSONString(groups);
    }

    /**
     * 初始化群聊消息界面
     */
    @JavascriptInterface
    public String startCustomGroupChat(String dataJson){
        Logger.info("群聊：启动聊天页面:"+dataJson);
        JSONObject object=JSONObject.parseObject(dataJson);
        String targetType=object.getString("target_type");
        String targetId=object.getString("target_id");
        // If no session exists for the given type and id, a group session is created only when
        // targetId matches a stored group.
        YChatMsgSession session= YChatMsgSessionUtils.findSessionByTarget(targetType,targetId);
        if(session==null){
            YChatGroup group= ChatGroupDbHelper.findGroupByGroupId(targetId);
            if(group!=null){
                session= YChatMsgSessionUtils.createGroupSession(group);
            }
        }
        if(session!=null){
            // A loaded page receives the session data and navigates itself. Otherwise the URL is
            // loaded here and an empty string is returned.
            if(isLoaded){
                JSONObject result=new JSONObject();
                result.put("session_id",session.getId());
                result.put("informName",session.getNick_name());
                result.put("target_type",session.getTarget_type());
                result.put("target_id",session.getTarget_id());
                result.put("useraccountId",CookieHelper.getYuserAccount());
                //圈子不同地址
                if("5".equals(targetType)){
                    result.put("msgType","classes_article");
                }
                String data= JSONObject.toJSONString(result);
                Logger.info("跳转聊天界面："+data);
                return data;
            }else {
                String chatUrl="";
                if("5".equals(targetType)){
                    chatUrl=ChatUrlBuilder.buildClassCircleUrl(session.getId()+"",session.getNick_name()
                            ,session.getTarget_type(),session.getTarget_id());
                }else {
                    chatUrl=ChatUrlBuilder.buildGroupChatUrl(session.getId()+"",session.getNick_name()
                            ,session.getTarget_type(),session.getTarget_id());
                }
                loadUrl(chatUrl);
            }
        }
        // Empty when no session could be found or created, or after loadUrl.
        return "";
    }

    /**
     * 群聊成员列表（群成员）
     */
    @JavascriptInterface
    public String getAllGroupMemberInfo(String groupJson){
        Logger.info("@群成员： "+groupJson);
        GroupChatDetailEntity entity=JSON.parseObject(groupJson, GroupChatDetailEntity.class);
        List<YChatGroupAccount> groupAccounts;
        // With the page loaded, the limited query gets the current user's ids and the page's
        // count. Otherwise a paged query is used. Both results are wrapped under account.
        if(isLoaded){
            groupAccounts= GroupMemberDbUtils.queryMembersLimited(entity.getGroup_id(),
             CookieHelper.getYaccountId(),CookieHelper.getYuserAccount(),
            entity.getCount(),1);
        }else {
            groupAccounts= GroupMemberDbUtils.queryMembersPage(entity.getGroup_id(),entity.getCount(),false);
        }
        YChatGroupDetailEntity detailEntity=new YChatGroupDetailEntity();
        detailEntity.setAccount(groupAccounts);
        return JSON.toJSONString(detailEntity);
    }

    /**
     * 获取群状态
     */
    @JavascriptInterface
    public int getGroupStatus(String newsJson){
        InitGroupChatMsgEntity entity=JSON.parseObject(newsJson, InitGroupChatMsgEntity.class);
        Logger.info("禁言： "+newsJson);
        // Stores the group id in the shared targetId field that searchGroupMember reads.
        targetId =entity.getTarget_id();
        YChatGroup group= ChatGroupDbHelper.findGroupByGroupId(targetId);
        // An unknown group reports status 1.
        int status =group!=null?group.getStatus():1;
        Logger.info("禁言： "+status);
        return status;
    }

    /**
     * 邀请群成员-查询好友列表
     */
    @JavascriptInterface
    public String inviteGroupMember(String dataJson){
        if(CheckNetWork.checkNetwork(this)){
            return "";
        }
        Logger.info("普通群聊-邀请群成员-查询列表:"+dataJson);
        // Collects the user-account ids of current active members so that only friends not yet in
        // the group are offered.
        List<YChatGroupAccount> groupAccounts= GroupMemberDbUtils.findActiveMembers(
                JSON.parseObject(dataJson).getString("group_id"),1);
        List<String> memberIds=new ArrayList<>();
        for(YChatGroupAccount account:groupAccounts){
            memberIds.add(account.getGroup_useraccount_id());
        }
        return JSON.toJSONString(FriendRepository.listFriendsExcluding(memberIds));
    }

    /**
     * 用户退出群聊
     */
    @JavascriptInterface
    public void quitCustomGroup(String dataJson){
        if(CheckNetWork.checkNetwork(this)){
            return;
        }
        Logger.info("退出群聊:"+dataJson);
        JSONObject object=JSON.parseObject(dataJson);
        //1-删除群，修改群成员状态，
        String targetId=object.getString("group_id");
        // The local cleanup happens only when the user's member record is found: status set to 0,
        // the group deleted and its type "3" session removed.
        YChatGroupAccount account= GroupMemberDbUtils.findMember(targetId, object.getString("user_account_id"));
        if(account!=null){
            account.setStatus(0);
            GroupMemberDbUtils.updateMember(account);
            ChatGroupDbHelper.deleteExitedGroup(targetId);
            YChatMsgSession groupSession = YChatMsgSessionUtils.findSessionByTarget("3", targetId);
            if (groupSession != null) {
                YChatMsgSessionUtils.deleteSession(groupSession.getId() + "");
            }
        }
        // The delete message naming the current user is sent whether or not the local record was
        // found.
        JSONArray dataArray=new JSONArray();
        JSONObject member=new JSONObject();
        member.put("group_id",targetId);
        member.put("useraccount_id",CookieHelper.getYuserAccount());
        dataArray.add(member);
        //删除群成员
        ChatMessages.sendGroupMemberDelete(webSocket,targetId,dataArray);
    }

    /**
     * 群聊成员搜索
     */
    @JavascriptInterface
    public String searchGroupMember(String data) {
        Logger.info("搜索： " +data);
        List<YChatGroupAccount> groupAccounts;
        // Non-empty text searches members of the targetId group. Empty text returns the same
        // listing as getAllGroupMemberInfo with a count of 0.
        if(!TextUtils.isEmpty(data)){
            groupAccounts=GroupMemberDbUtils.searchMembers(targetId,1,data);
            YChatGroupDetailEntity detailEntity=new YChatGroupDetailEntity();
            detailEntity.setAccount(groupAccounts);
            String json= JSON.toJSONString(detailEntity);
            Logger.info("搜索： " +json);
            return json;
        }
        if(isLoaded){
            groupAccounts= GroupMemberDbUtils.queryMembersLimited(targetId, CookieHelper.getYaccountId(),
                    CookieHelper.getYuserAccount(), 0,1);
        }else {
            groupAccounts= GroupMemberDbUtils.queryMembersPage(targetId,0,false);
        }
        YChatGroupDetailEntity detailEntity=new YChatGroupDetailEntity();
        detailEntity.setAccount(groupAccounts);
        return JSON.toJSONString(detailEntity);
    }

    private void updateGroupName(YChatGroup group,String name){
        // An empty name leaves everything unchanged. Otherwise the group row, the inherited
        // newName field and the group session's nick_name are all updated so the session list
        // shows the new name.
        if(!TextUtils.isEmpty(name)){
            group.setName(name);
            Logger.info("最新群昵称:"+group.getName());
            ChatGroupDbHelper.updateGroup(group);
            newName=group.getName();
            YChatMsgSession session= YChatMsgSessionUtils.findSessionByTarget("3",
                    group.getGroup_id());
            if(session!=null){
                session.setNick_name(group.getName());
                YChatMsgSessionUtils.saveSession(session);
            }
        }
    }
}
