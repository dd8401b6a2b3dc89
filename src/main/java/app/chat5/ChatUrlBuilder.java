/*
 * Builds the URLs for the chat web pages: group chat, class circle, personal chat and friend
 * detail. Most builders pick a Vue route or a JSP path through TheApp.PF.isVue(), then add
 * session, target and account ids. Each id goes in under both a camelCase and a snake_case name.
 * Only the session name passes through FileNameEncoder. The other values are concatenated as
 * given, so a null one appears as "null".
 */
package app.chat5;

import android.text.TextUtils;

import com.cydavio.wit.TheApp;

import config.UrlConfig;

import app.session.CookieHelper;

import util.FileNameEncoder;

/**
 * 聊天页面URL构建器
 * 负责构建各种聊天页面的URL，包括群聊、班级圈、个人聊天、好友详情等
 */
public class ChatUrlBuilder {

    /**
     * 构建群聊页面URL
     * @param sessionId 会话ID
     * @param sessionName 会话名称
     * @param targetType 目标类型
     * @param targetId 目标ID
     * @return 群聊页面URL
     */
    public static String buildGroupChatUrl(String sessionId, String sessionName, String targetType, String targetId) {
        String urlPath;
        // The Vue route is a fixed relative path, while the JSP path is resolved through
        // UrlConfig.
        if (TheApp.PF.isVue()) {
            urlPath = "/five/app/wit/appmessages/GroupChat";
        } else {
            urlPath = UrlConfig.getUrl("/appmessages/customgroupchat.jsp");
        }
        // sessionId fills both informId and session_id. The account id is read from CookieHelper
        // twice, once for each parameter name.
        return urlPath + "?informId=" + sessionId
                + "&session_id=" + sessionId
                + "&informName=" + FileNameEncoder.encode(sessionName)
                + "&targetType=" + targetType
                + "&target_type=" + targetType
                + "&targetId=" + targetId
                + "&target_id=" + targetId
                + "&useraccountId=" + CookieHelper.getYuserAccount()
                + "&useraccount_id=" + CookieHelper.getYuserAccount();
    }

    /**
     * 构建班级圈页面URL
     * @param sessionId 会话ID
     * @param sessionName 会话名称
     * @param targetType 目标类型
     * @param targetId 目标ID
     * @return 完整的班级圈页面URL
     */
    public static String buildClassCircleUrl(String sessionId, String sessionName, String targetType, String targetId) {
        // There is no Vue branch here, so the class circle page always uses the JSP path.
        String urlPath = UrlConfig.getUrl("/appmessages/classcircle.jsp");
        // msg_type and msgType are always classes_article, whatever the caller passes.
        return urlPath + "?informId=" + sessionId
                + "&informName=" + FileNameEncoder.encode(sessionName)
                + "&session_id=" + sessionId
                + "&targetType=" + targetType
                + "&target_type=" + targetType
                + "&targetId=" + targetId
                + "&target_id=" + targetId
                + "&useraccountId=" + CookieHelper.getYuserAccount()
                + "&useraccount_id=" + CookieHelper.getYuserAccount()
                + "&msg_type=classes_article"
                + "&msgType=classes_article";
    }

    /**
     * 构建个人聊天页面URL（不带商品ID）
     * @param sessionId 会话ID
     * @param sessionName 会话名称
     * @param targetType 目标类型
     * @param targetId 目标ID
     * @return 个人聊天页面URL
     */
    public static String buildPersonalChatUrl(String sessionId, String sessionName, String targetType, String targetId) {
        // Passing "" makes the builder below leave out the goodsId parameter.
        return buildPersonalChatUrlWithGoods(sessionId, sessionName, targetType, targetId, "");
    }

    /**
     * 构建个人聊天页面URL（带商品ID）
     * @param sessionId 会话ID
     * @param sessionName 会话名称
     * @param targetType 目标类型
     * @param targetId 目标ID
     * @param dataId 商品数据ID
     * @return 个人聊天页面URL
     */
    public static String buildPersonalChatUrlWithGoods(String sessionId, String sessionName,
                                                        String targetType, String targetId, String dataId) {
        // goodsId stays empty for a null or empty dataId. For example, dataId "42" gives
        // "&goodsId=42".
        String goodsId = "";
        if (!TextUtils.isEmpty(dataId)) {
            goodsId = "&goodsId=" + dataId;
        }

        String urlPath;
        if (TheApp.PF.isVue()) {
            // In Vue mode, personal chat uses the same GroupChat route as buildGroupChatUrl.
            urlPath = "/five/app/wit/appmessages/GroupChat";
        } else {
            urlPath = UrlConfig.getUrl("/appmessages/personalchat.jsp");
        }

        // The goods fragment is inserted twice, once after useraccountId and once at the end. With
        // dataId "42" the query therefore carries goodsId=42 twice.
        return urlPath + "?informId=" + sessionId
                + "&session_id=" + sessionId
                + "&informName=" + FileNameEncoder.encode(sessionName)
                + "&targetType=" + targetType
                + "&target_type=" + targetType
                + "&targetId=" + targetId
                + "&target_id=" + targetId
                + "&useraccountId=" + CookieHelper.getYuserAccount()
                + goodsId
                + "&useraccount_id=" + CookieHelper.getYuserAccount()
                + goodsId;
    }

    /**
     * 构建好友详情页面URL
     * @param userAccountId 用户账号ID
     * @return 好友详情页面URL
     */
    public static String buildFriendDetailUrl(String userAccountId) {
        // The Vue route takes only friend_useraccount_id. The JSP path repeats the id under two
        // names and fixes the target type to 2. Neither form goes through UrlConfig.
        return (TheApp.PF.isVue())
                ? "/five/app/wit/appmessages/UserDetail?friend_useraccount_id=" + userAccountId
                : "/appmessages/friend/frienddetail.jsp?useraccount_id=" + userAccountId + "&useraccountId=" + userAccountId + "&target_type=2&targetType=2";
    }
}
