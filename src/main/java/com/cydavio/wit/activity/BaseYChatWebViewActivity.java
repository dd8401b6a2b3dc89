/*
 * Bridges a chat web page to native Android features: the page calls the @JavascriptInterface
 * methods to set up a session, send, resend, withdraw and delete messages, read group and member
 * details, record voice and pick photos, video or files. initGroupChatMsg has to run first,
 * because it sets currentTargetId, targetId, msgType and targetType, and the send, load-more,
 * upload and withdraw methods read those fields. Picked media and files come back through
 * onActivityResult, and finished voice clips through the AudioRecoderUtils listener. Both go to
 * the upload presenter, whose success or error callbacks update the stored YChatMsg, send it over
 * webSocket and refresh the page. uploadingPaths is shared bookkeeping: each upload adds its path
 * and shows the loading view, each success removes it, and the view hides when the list is empty.
 */
package com.cydavio.wit.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import app.chat.ChatGroupDbHelper;
import app.chat.ChatMessageHelper;
import app.chat.FriendRepository;
import app.chat.GroupMemberDbUtils;
import app.chat2.ChatSyncHelper;
import app.chat4.ChatMessages;
import app.chat5.ChatMsgHandler;
import app.picture.PictureSelectHelper;
import app.session.CookieHelper;
import app.targetinfo.TargetIdsRequest;

import callback.DialogCallback;

import chat.GroupChatUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ljy.devring.http.support.throwable.HttpThrowable;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.cydavio.wit.R;
import com.cydavio.wit.TheApp;
import com.cydavio.wit.db.YChatFriend;
import com.cydavio.wit.db.YChatGroup;
import com.cydavio.wit.db.YChatGroupAccount;
import com.cydavio.wit.db.YChatMsg;
import com.cydavio.wit.db.YChatMsgSession;
import com.cydavio.wit.entity.ChangeGroupDetailDataEntity;
import com.cydavio.wit.entity.ContentBean;
import com.cydavio.wit.entity.DeleteFileEntity;
import com.cydavio.wit.entity.GetUserInfomationEntity;
import com.cydavio.wit.entity.GroupChatDetailEntity;
import com.cydavio.wit.entity.InitGroupChatMsgEntity;
import com.cydavio.wit.entity.SendGroupYChatMsgEntity;
import com.cydavio.wit.entity.SendImgVideoEntity;
import com.cydavio.wit.entity.SendYChatGroupAccountEntity;
import com.cydavio.wit.entity.UploadFileEntity;
import com.cydavio.wit.entity.UserInfoEntity;
import com.cydavio.wit.mvp.record.AudioRecoderUtils;
import com.cydavio.wit.mvp.upload.presenter.UploadPresenterCompl;
import com.cydavio.wit.mvp.websocket.YChatMsgSessionUtils;
import com.cydavio.wit.mvp.websocket.YChatMsgUtils;
import com.cydavio.wit.mvp.websocket.viewutils.ErrorMsgViewUtils;
import com.cydavio.wit.mvp.websocket.viewutils.YChatMsgViewUtils;
import com.cydavio.wit.view.dialog.RecordDialog;
import com.tencent.smtt.sdk.WebView;

import app.db.DbManager;

import deletefile.DeleteFileView;

import dialog.DialogUtils;

import app.file.FileChecks;

import image.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

import message.presenter.DeleteFilePresenter;

import network.NetworkUtils;

import permission.PermissionChecker;

import toast.ToastUtils2;

import x7.IntentFactory;
import timeformat.TimeFormatter;

/**
 * The activity uses webView, webSocket, loading, targetType, currentTargetId and the permission
 * helpers without declaring them, so they come from the superclass chain. It also acts as the view
 * for file deletion and as the audio recorder's listener.
 */
public class BaseYChatWebViewActivity extends BaseYChatInformWebViewActivity implements DeleteFileView, AudioRecoderUtils.AudioStateListener {

    /**
     * Set from the page's init JSON. targetId is the peer or group the session points to, while
     * currentTargetId holds the session id itself; most calls below pass both.
     */
    protected String targetId;
    protected String msgType;
    protected String extraValue;

    /**
     * Found in initViews. Every change to it goes through runOnUiThread, because bridge calls and
     * recorder callbacks may not arrive on the UI thread.
     */
    private RecordDialog recordDialog;
    /**
     * Stays null until startSpeakBase runs for the first time, then is reused for every later
     * recording.
     */
    private AudioRecoderUtils audioRecorder;

    /**
     * Created in initViews. All chat uploads and resends go through this presenter, and its
     * results come back to onUploadViewSucceed and onUploadViewError.
     */
    private UploadPresenterCompl chatUploadPresenter;

    private DeleteFilePresenter chatFilePresenter;
    /**
     * Local paths of uploads that are still running. The loading view hides only when a success
     * empties this list, and an upload error clears it completely.
     */
    private List<String> uploadingPaths = new ArrayList<>();
    private Context context;
    /**
     * Request code for the system file chooser. onActivityResult tells it apart from 2020
     * (openCamera) and 18 (classcircleChoosePhoto).
     */
    private int filePickRequestCode = 17;

    private boolean isSpeakPending = false;
    public static Boolean isBackAPP = true;
    private boolean isGroupLoaded = false;

    /**
     * Starts the upload of one item chosen in the picture selector. A fresh message id comes from
     * generateUniqueId on the current user account. The presenter receives the LocalMedia itself,
     * so the video thumbnail path that onActivityResult set on it travels with the item.
     */
    private void uploadLocalMedia(String mediaPath, String thumbnailPath, String msgType, String receiverName, LocalMedia localMedia) {

        // An empty path returns before any loading UI appears, so nothing is added to
        // uploadingPaths that could never be removed.
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        String yaccount_id = CookieHelper.getYuserAccount();
        String userId = YChatMsgUtils.generateUniqueId(yaccount_id);

        // Only file, video and image uploads are tracked. The path added here has to equal the
        // localPath reported later to onUploadViewSucceed, because that value is the key used to
        // remove the entry and hide the loading view.
        if ("chat_file".equals(msgType) || "chat_video".equals(msgType) || "chat_img".equals(msgType)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadingPaths.add(mediaPath);
                    loading.setLoadingTv("上传文件中...");
                    loading.show();
                }
            });
        }
        // The msgType parameter hides the field of the same name, so the per-item type chosen in
        // onActivityResult is what the presenter gets, not the session's type.
        chatUploadPresenter.uploadMedia(this, targetType, userId, this.targetId, msgType, -1, localMedia, webView, currentTargetId);
    }

    /**
     * Picks between the account view and the photo view for target type "5". user_type comes from
     * the current user's own friend record and falls back to "2" when there is no record. Only a
     * classes_article session for a type "1" user shows the photo view. Example: msgType
     * "classes_article" with no friend record gives "2", so the account view shows.
     */
    private void updateGroupViewVisibility(String msgType, String target_id, View accountView, View photoView) {
        YChatFriend yChatFriend = FriendRepository.findFriendBySchoolAndAccount(CookieHelper.getYschool(), CookieHelper.getYaccountId(), CookieHelper.getYuserAccount());
        String user_type_final = "2";
        if (yChatFriend != null) {
            user_type_final = yChatFriend.getUser_type();
        }
        if ("classes_article".equals(msgType) && "1".equals(user_type_final)) {
            accountView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        } else {
            accountView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        }
        //查询当前群是否有效
        if (!TextUtils.isEmpty(target_id)) {
            // Disables the group controls only when the group is stored with status 0. A group
            // that is not stored leaves the enabled state that refreshGroupIcon set just before.
            YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
            Logger.info("群聊是否有效：" + JSON.toJSONString(group));
            if (group != null && group.getStatus() == 0) {//群是否有效
                setGroupLLStatus(false, "查询当前群聊是否有效");
            }
        }
    }

    /**
     * 刷新群聊中的缩略图标
     */
    private void refreshGroupIcon(String msgType, String target_type, String target_id) {
        Logger.debug("msgType = " + msgType + ", targetType = " + target_type + ", target_id = " + target_id);
        // With a target type present, the group controls are enabled first and then the views are
        // chosen by type. "5" goes to updateGroupViewVisibility. "2" shows only the account view.
        // "3" shows the account view only while the stored group has status 1, and hides it
        // otherwise, including when the group is not stored. An empty type just shows the account
        // view and leaves the enabled state as it was.
        if (!TextUtils.isEmpty(target_type)) {
            setGroupLLStatus(true, "setYChatGroupIcon 1");
            if ("5".equals(target_type)) {
                updateGroupViewVisibility(msgType, target_id, groupAccountView, groupPhotoView);
            } else if ("2".equals(target_type)) {
                groupAccountView.setVisibility(View.VISIBLE);
                groupPhotoView.setVisibility(View.GONE);
            } else if ("3".equals(target_type)) {
                groupAccountView.setVisibility(View.VISIBLE);
                groupPhotoView.setVisibility(View.GONE);
                YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
                if (group != null) {
                    Logger.trace("查询群消息成功  = " + group.toString());
                } else {
                    Logger.trace("查询群消息失败  target_id= " + target_id);
                }
                if (group != null && group.getStatus() == 1) {//群是否有效
                    setGroupLLStatus(true, "setYChatGroupIcon 2  + " + Thread.currentThread().getName());
                    groupAccountView.setVisibility(View.VISIBLE);
                    Logger.trace("显示按钮 ！！！！");
                } else {
                    groupAccountView.setVisibility(View.GONE);
                }
            }
        } else {
            groupAccountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picture selector with request code 2020, whose result onActivityResult handles in
     * the same branch as gallery code 18. It is called directly when the camera permissions are
     * held, and again from onPermissionsGranted after request 33 succeeds.
     */
    private void openCamera() {
        PictureSelectHelper.openGallery2(this, true
                , 9, 1, false, null, 15, 2020);
    }

    /**
     * 上传文件
     *
     * @param uniqueMsgId 消息 id
     * @param targetId    目标 id
     * @param msgType     消息类型
     * @param file        文件
     */
    private void uploadFile(Boolean isReUpload, String uniqueMsgId, String targetId, final String msgType, int convert_state, final File file, int[] origins) {
        // Uses the same loading bookkeeping as uploadLocalMedia, keyed by file.getPath(). Voice
        // uploads from onAudioStop use "chat_voice", so they never show the loading view or enter
        // uploadingPaths.
        if ("chat_file".equals(msgType) || "chat_video".equals(msgType) || "chat_img".equals(msgType)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadingPaths.add(file.getPath());
                    loading.setLoadingTv("上传文件中...");
                    loading.show();
                }
            });
        }

        // uniqueMsgId is the origin id of a message that is already stored. The upload callbacks
        // use it to find that message again with findByOriginMsgId.
        chatUploadPresenter.uploadImageFile(targetType, uniqueMsgId,
                targetId, msgType, convert_state, file, origins);
    }

    //压缩为 JPEG 并保存到文件
    public static File compressImage(Bitmap image, String fileName) {
        // Writes to the app cache directory under fileName and replaces any file of the same name.
        // JPEG quality 100 means the least compression.
        File file = new File(TheApp.getApplication().getCacheDir(), fileName);
        // try-with-resources closes the stream even if compress throws. On an IOException the
        // trace is printed and the same File is still returned.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Chooses the visible view from a page URI instead of the session fields. The branches are the
     * reverse of updateGroupViewVisibility: a classes_article page for a type "1" user shows the
     * account view, and every other case shows the photo view.
     */
    protected void refreshGroupViewFromUri(Uri uri, View groupAccountView, View groupPhotoView) {
        YChatFriend yChatFriend = FriendRepository.findFriendBySchoolAndAccount(CookieHelper.getYschool(), CookieHelper.getYaccountId(), CookieHelper.getYuserAccount());
        String user_type_final = "2";
        if (yChatFriend != null) {
            user_type_final = yChatFriend.getUser_type();
        }
        // getQueryParameter works only on hierarchical URIs; Android throws
        // UnsupportedOperationException for opaque ones.
        String msgTypeLocal = uri.getQueryParameter("msgType");

        if ("classes_article".equals(msgTypeLocal) && "1".equals(user_type_final)) {
            groupAccountView.setVisibility(View.VISIBLE);
            groupPhotoView.setVisibility(View.GONE);
        } else {
            groupPhotoView.setVisibility(View.VISIBLE);
            groupAccountView.setVisibility(View.GONE);
        }

        String target_id = uri.getQueryParameter("targetId");

        // The "targetId" key is tried first, then "target_id", so either spelling in the page URL
        // reaches the group check.
        if (TextUtils.isEmpty(target_id)) {
            target_id = uri.getQueryParameter("target_id");
        }
        //查询当前群是否有效
        if (!TextUtils.isEmpty(target_id)) {
            YChatGroup group = ChatGroupDbHelper.findGroupByGroupId(target_id);
            Logger.info("群聊是否有效：" + JSON.toJSONString(group));
            if (group != null && group.getStatus() == 0) {//群是否有效
                setGroupLLStatus(false, "群聊是否有效2");
            }
        }
    }

    /**
     * 群聊:加载更多消息
     */
    @JavascriptInterface
    public String ajaxMoreGroupChatMsg(String jsonValue) {
        // Returns the next page of older messages for the target and type that initGroupChatMsg
        // stored, so it is only meaningful after that call has run.
        Logger.info("固定群聊:群聊加载更多信息:" + jsonValue);
        return YChatMsgUtils.loadMoreMsgs(jsonValue, targetId, targetType);
    }

    @Override
    protected void initViews() {
        // super.initViews runs first, so the inherited views exist before recordDialog is looked
        // up. context is kept for the permission settings dialogs. Both presenters get this
        // activity as their view, so their results arrive in the callbacks below.
        super.initViews();
        recordDialog = findViewById(R.id.record_dialog);
        context = this;
        chatUploadPresenter = new UploadPresenterCompl(this, this);
        chatFilePresenter = new DeleteFilePresenter(this, this, new TargetIdsRequest());
    }

    /**
     * 群聊:修改群信息
     */
    @JavascriptInterface
    public void changeGroupDetailData(String jsonValue) {
        Logger.info("修改群设置：" + jsonValue);

        ChangeGroupDetailDataEntity changeGroupDetailDataEntity = JSON.parseObject(jsonValue, ChangeGroupDetailDataEntity.class);

        // The session id and target type in the request replace the stored values only when they
        // are non-empty. The change lasts for later calls such as sending and withdrawing.
        if (!TextUtils.isEmpty(changeGroupDetailDataEntity.getSession_id())) {
            currentTargetId = changeGroupDetailDataEntity.getSession_id();
        }
        if (!TextUtils.isEmpty(changeGroupDetailDataEntity.getTarget_type())) {
            targetType = changeGroupDetailDataEntity.getTarget_type();
        }

        GroupChatUtils.updateGroupField(webSocket, currentTargetId, targetType, changeGroupDetailDataEntity);
    }

    /**
     * 动态:选择文件
     */
    @JavascriptInterface
    public void classcircleChooseFile() {
        Logger.info("选文件");
        // With storage permission granted, it opens the file chooser for request 17. Otherwise it
        // shows a hint and requests code 35 only if the user confirms. A later grant of 35 does
        // not reopen the chooser, because onPermissionsGranted reacts only to 33.
        boolean hasPermission = PermissionChecker.isPermissionsGranted(this, STORAGE_PERMISSIONS);
        if (hasPermission) {
            chooserIntent = IntentFactory.createFileChooserIntent();
            startActivityForResult(chooserIntent, filePickRequestCode);

        } else {
            DialogUtils.showPermissionHint(this, "示例应用需要你授权:文件存储等权限，以用发送文件功能", new DialogCallback() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    super.onConfirm(isConfirm);
                    if (isConfirm) {
                        requestAppPermissions(STORAGE_PERMISSIONS, 35);
                    }
                }
            });
        }
    }

    /**
     * 动态:选择相册
     */
    @JavascriptInterface
    public void classcircleChoosePhoto() {
        Logger.info("选图片");
        boolean hasPermission = PermissionChecker.isPermissionsGranted(this, STORAGE_PERMISSIONS);
        if (hasPermission) {
            // Opens the selector with request code 18, so the chosen items are uploaded by the
            // same loop as camera results.
            PictureSelectHelper.openGallery2(this, false
                    , 9, 3, true, null, 15, 18);
        } else {
            DialogUtils.showPermissionHint(this, "示例应用需要你授权:相机、相册和存储权限，以用聊天功能", new DialogCallback() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    super.onConfirm(isConfirm);
                    if (isConfirm) {
                        requestAppPermissions(STORAGE_PERMISSIONS, 35);
                    }
                }
            });
        }

    }

    /**
     * 动态:拍照
     */
    @JavascriptInterface
    public void classcircleTakephoto() {
        // Needs the camera and audio permission set. If it is granted later under code 33,
        // onPermissionsGranted calls openCamera itself, so the camera opens without a second tap.
        boolean hasPermission = PermissionChecker.isPermissionsGranted(this, CAMERA_AUDIO_PERMISSIONS);
        if (hasPermission) {
            openCamera();
        } else {
            DialogUtils.showPermissionHint(this, "示例应用需要你授权:摄像头，麦克风和文件存储等权限，以用拍照，视频等功能", new DialogCallback() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    super.onConfirm(isConfirm);
                    if (isConfirm) {
                        requestAppPermissions(CAMERA_AUDIO_PERMISSIONS, 33);
                    }
                }
            });
        }
    }

    /**
     * 群聊:删除群聊全部消息记录
     */
    @JavascriptInterface
    public void deleteAllmsgBySession(String jsonValue) {
        Logger.info("清空聊天记录：" + jsonValue);
        // Empties the inherited image URL list, when it exists, together with the stored records.
        // The records are cleared for the msgType that initGroupChatMsg stored.
        if (imageUrls != null) {
            imageUrls.clear();
        }
        GroupChatUtils.clearChatRecords(jsonValue, msgType);
    }

    /**
     * 群聊:删除群聊消息
     */
    @JavascriptInterface
    public void deleteGroupChatMsg(String jsonValue) {
        Logger.info("固定群聊:群聊删除消息:" + jsonValue);
        // currentTargetId limits the deletion to the messages of the open session.
        YChatMsgUtils.deleteMessages(currentTargetId, jsonValue);
    }

    /**
     * 群聊:结束录音
     */
    @JavascriptInterface
    public void finishSpeak() {
        Logger.info("结束录音：");
        // A finish request that comes before any recording has started finds no recorder and does
        // nothing.
        if (audioRecorder == null) {
            return;
        }
        audioRecorder.finishRecord();
    }

    /**
     * 固定群聊:获取当前用户对象
     */
    @JavascriptInterface
    public String getCurrentUser() {
        // Returns the current user's own friend record as JSON, or an empty string when there is
        // none. For a customer-service session, whose target id contains "c_", it also starts a
        // merchant lookup with type "6" and id "s_" plus the user's school id.
        String yaccount_id = CookieHelper.getYaccountId();
        String account = CookieHelper.getYuserAccount();
        YChatFriend yChatFriend = FriendRepository.findFriendBySchoolAndAccount(CookieHelper.getYschool(), yaccount_id, account);
        String result = "";
        if (yChatFriend != null) {
            YChatMsgSession chatMsgSession = YChatMsgSessionUtils.findSessionById(currentTargetId);
            if (chatMsgSession != null) {
                if (chatMsgSession.getTarget_id().indexOf("c_") > -1) {//如果是客服的群聊
                    //商家ID
                    String target_id = "s_" + yChatFriend.getSchool_id();

                    //查询商家信息
                    targetInfoPresenter.queryTargetInfo("6", target_id, "", new DialogCallback() {
                        @Override
                        public void onResult(Object entity) {
                            super.onResult(entity);

                            // The page is updated only when the lookup returns at least one
                            // targetData entry. A non-empty icon replaces the icon and clears the
                            // detail on the same YChatFriend object; with an empty icon the stored
                            // values are sent unchanged.
                            if (entity != null) {
                                UserInfoEntity.Infos6Bean infos6Bean = (UserInfoEntity.Infos6Bean) entity;
                                Logger.info("客服获取商家头像： " + JSON.toJSONString(infos6Bean));

                                if (infos6Bean.getTargetData() != null && infos6Bean.getTargetData().size() > 0) {
                                    String icon = infos6Bean.getTargetData().get(0).getIcon();
                                    if(!TextUtils.isEmpty(icon)){
                                        yChatFriend.setIcon(icon);
                                        yChatFriend.setDetail("");
                                    }

                                    YChatMsgViewUtils.sendCurrentUserAvatar(BaseYChatWebViewActivity.this, webView, JSON.toJSONString(yChatFriend));
                                }
                            }
                        }
                    });
                }
            }
            result = JSON.toJSONString(yChatFriend);
        }

        Logger.info("固定群聊:固定群聊获取当前用户信息:" + result);
        return result;
    }

    /**
     * 群聊:获取群聊全部列表用于@功能
     */
    @JavascriptInterface
    public String getGroupChatAllStuDetail(String jsonValue) {
        // Returns group members for the @ picker. When the inherited isLoaded flag is set, it uses
        // the limited query scoped to the current account and user; otherwise it uses the paged
        // query. Both use the requested group id and count.
        GroupChatDetailEntity groupChatDetailEntity = JSON.parseObject(jsonValue, GroupChatDetailEntity.class);
        return JSON.toJSONString(isLoaded
                ? GroupMemberDbUtils.queryMembersLimited(groupChatDetailEntity.getGroup_id(), CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), groupChatDetailEntity.getCount(), 1)
                : GroupMemberDbUtils.queryMembersPage(groupChatDetailEntity.getGroup_id(), groupChatDetailEntity.getCount(), true));
    }

    /**
     * 群聊:获取群详情
     */
    @JavascriptInterface
    public String getGroupChatDetail(String jsonValue) {
        Logger.info("固定群聊:群详情:" + jsonValue);

        GroupChatDetailEntity groupChatDetailEntity = JSON.parseObject(jsonValue, GroupChatDetailEntity.class);
        // The detail JSON is built from the requested group id and count plus the open session id.
        String result = GroupChatUtils.getGroupDetailJson(groupChatDetailEntity.getGroup_id(), currentTargetId, groupChatDetailEntity.getCount());
        Logger.info("群详情：" + result);
        return result;
    }

    /**
     * 群聊:获取个人账户详情
     */
    @JavascriptInterface
    public String getUserInfomation(String jsonValue) {
        Logger.info("个人账户详情：" + jsonValue);
        GetUserInfomationEntity getUserInfomationEntity = JSON.parseObject(jsonValue, GetUserInfomationEntity.class);

        String result = "";
        // Target types "2" and "6" look up a friend by numeric id, and Long.parseLong throws
        // NumberFormatException for an empty or non-numeric id. A found friend is returned with
        // target_type and friend_status added, and a single-account sync is started. When no
        // friend is found, the null jsonObject is serialised as the result.
        if ("2".equals(getUserInfomationEntity.getTarget_type()) || "6".equals(getUserInfomationEntity.getTarget_type())) {//1v1
            //根据 id 查询好友
            YChatFriend yChatFriend = FriendRepository.findFriendById(Long.parseLong(getUserInfomationEntity.getId()));
            JSONObject jsonObject = null;
            if (yChatFriend != null) {
                jsonObject = JSON.parseObject(JSON.toJSONString(yChatFriend));
                jsonObject.put("target_type", getUserInfomationEntity.getTarget_type());
                // friend_status is "1" only for status 1, so any other status reports "0", e.g.
                // status 2 gives "0".
                jsonObject.put("friend_status", yChatFriend.getStatus() == 1 ? "1" : "0");//0 移除联系人


                ChatSyncHelper.sendSingleAccount(getUserInfomationEntity.getTarget_type(), yChatFriend.getFriend_useraccount_id(), targetInfoPresenter);
            }
            result = JSON.toJSONString(jsonObject);
        } else {

            // Other target types look up a group member from the stored group id, the requested id
            // and group_useraccount_id. A found member starts a group-account sync before the
            // reply is built.
            YChatGroupAccount account = GroupChatUtils.getGroupAccount(targetId, getUserInfomationEntity.getId(), getUserInfomationEntity.getGroup_useraccount_id());
            if (account != null) {
                String school_id = account.getSchool_id();
                String group_id = account.getGroup_id();
                String group_account_id = account.getGroup_account_id();
                String group_useraccount_id = account.getGroup_useraccount_id();
                String user_type = account.getUser_type();
                ChatSyncHelper.sendGroupAccountMessage(getUserInfomationEntity.getTarget_type(), school_id, group_id, group_account_id, group_useraccount_id, user_type, targetInfoPresenter);
            }
            // A member that is not found returns the empty string, without any sync.
            if (account == null) {
                return result;
            }
            SendYChatGroupAccountEntity sendYChatGroupAccountEntity = GroupMemberDbUtils.toSendEntity(account);
            YChatFriend yChatFriend = FriendRepository.findPrivateChatFriend(account.getGroup_useraccount_id());
            if (yChatFriend != null) {
                sendYChatGroupAccountEntity.setFriend_status(yChatFriend.getStatus() == 1 ? "1" : "0");//0 移除联系人
            }
            // target_type is set from this screen's targetType, not from the type in the request.
            sendYChatGroupAccountEntity.setTarget_type(targetType);
            result = JSON.toJSONString(sendYChatGroupAccountEntity);
        }

        Logger.info("个人账户详情:" + result);
        return result;
    }

    @Override
    protected void onPermissionsDenied(String[] permissions, int requestCode) {
        super.onPermissionsDenied(permissions, requestCode);
        if (requestCode == 32) {//录音
            boolean doNotAskAgain = com.hjq.permissions.XXPermissions.isPermanentDenied(this, AUDIO_PERMISSIONS);
            if (doNotAskAgain) {
                PermissionChecker.showSettingsDialog(context, "麦克风或读写权限被拒绝，请在权限管理中开启");
            }
        } else if (requestCode == 33) {//相机和录音
            boolean doNotAskAgain = com.hjq.permissions.XXPermissions.isPermanentDenied(this, CAMERA_AUDIO_PERMISSIONS);
            if (doNotAskAgain) {
                PermissionChecker.showSettingsDialog(context, "相机权限、麦克风或读写权限被拒绝，请在权限管理中开启");
            }
        } else if (requestCode == 35) {//存储
            boolean doNotAskAgain = com.hjq.permissions.XXPermissions.isPermanentDenied(this, STORAGE_PERMISSIONS);
            if (doNotAskAgain) {
                PermissionChecker.showSettingsDialog(context, "读写权限被拒绝，请在权限管理中开启");
            }
        }
    }

    @Override
    protected void onPermissionsGranted(String[] permissions, int requestCode) {
        super.onPermissionsGranted(permissions, requestCode);
        // Only code 33 resumes its action. After a grant of 32 or 35, the user has to repeat the
        // tap.
        if (requestCode == 33) {//相机和录音
            openCamera();
        }
    }


    /**
     * 群聊:初始化群聊信息
     */
    @JavascriptInterface
    public String initGroupChatMsg(String jsonValue) {
        Logger.info("固定群聊:群聊页面初始化信息:" + jsonValue);

        InitGroupChatMsgEntity initGroupChatMsgEntity = JSON.parseObject(jsonValue, InitGroupChatMsgEntity.class);
        // Replaces the session id, target id, message type and target type that every other bridge
        // method reads, so a second init switches the whole screen to the new session.
        currentTargetId = initGroupChatMsgEntity.getSession_id();
        targetId = initGroupChatMsgEntity.getTarget_id();
        msgType = initGroupChatMsgEntity.getMsg_type();
        targetType = initGroupChatMsgEntity.getTarget_type();
        // Target type "3" forces msgType to "chat_text" and sends the page a session title built
        // from the count of valid members.
        if ("3".equals(initGroupChatMsgEntity.getTarget_type())) {
            msgType = "chat_text";
            long stuMemberCount = GroupMemberDbUtils.countValidMembers(targetId);
            YChatMsgViewUtils.sendSessionTitle(this, webView, currentTargetId, null, stuMemberCount);
        }

        //查询本地数据库消息
        String result = "";
        // Target types "2" and "6" return the latest 30 chat_text entries of the session. Every
        // other type gets its result and page setup from initFixedGroupChat.
        if ((!TextUtils.isEmpty(initGroupChatMsgEntity.getTarget_type()) && ("2".equals(initGroupChatMsgEntity.getTarget_type()) || "6".equals(initGroupChatMsgEntity.getTarget_type())))) {
            int pageSize = 30;
            result = JSON.toJSONString(YChatMsgUtils.loadSendEntities("chat_text", currentTargetId, targetType, pageSize));

            Logger.info("个人聊天：初始化个人聊天：" + result);
        } else {
            result = GroupChatUtils.initFixedGroupChat(this, webView, currentTargetId, targetId, msgType, targetType);
        }
        // The view changes run on the UI thread because this method is called through the bridge.
        // When isLoaded is false, the icons are left as they are.
        if (isLoaded) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshGroupIcon(msgType, targetType, targetId);
                }
            });
        }

        return result;

    }

    /**
     * 处理拍照、选择相册和选择文件的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Cancelled or failed results end here, after the superclass has already received them.
        if (resultCode != RESULT_OK) {
            return;
        }
        String filePath = "";
        // Codes 2020 and 18 both come from the picture selector. Each selected item is uploaded on
        // its own, with its own message id.
        if (requestCode == 2020
                || requestCode == 18) {

            //返回拍照 选择的 图片视频和回调 PictureSelector 单独处理
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            Logger.info("选择相册：" + JSON.toJSONString(selectList));
            for (LocalMedia media : selectList) {
                // When the selector reports 0 for width or height, the size is read from the file
                // itself, as image or video by MIME type, so the LocalMedia sent to the presenter
                // carries real dimensions.
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(this, media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(this, media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }

                // The type defaults to chat_img, so an item that is neither image nor video by
                // MIME type is uploaded as an image.
                String mediaMsgType = "chat_img";

                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    mediaMsgType = "chat_img";
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    mediaMsgType = "chat_video";
                    //获取 视频缩略图路径
                    Bitmap thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(media.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    Logger.debug("进入视频的类型");
                    if (thumbnailBitmap != null) {
                        //保存到本地图片路径
                        String thumbnailPath = FileUtils.saveBitmap(this, thumbnailBitmap);
                        media.setVideoThumbnailPath(thumbnailPath);
                        Logger.debug("保存的缩略图是:" + thumbnailPath);
                    }
                }

                // These log lines are for diagnosis only; none of the logged values change what is
                // uploaded.
                Logger.info(
                        "文件名: " + media.getFileName()
                );
                Logger.info(
                        "是否压缩:" + media.isCompressed()
                );
                Logger.info(
                        "压缩:" + media.getCompressPath()
                );
                Logger.info(
                        "初始路径:" + media.getPath()
                );
                Logger.info(
                        "绝对路径:" + media.getRealPath()
                );
                Logger.info(
                        "是否裁剪:" + media.isCut()
                );
                Logger.info(
                        "裁剪路径:" + media.getCutPath()
                );
                Logger.info(
                        "是否开启原图:" + media.isOriginal()
                );
                Logger.info(
                        "原图路径:" + media.getOriginalPath()
                );
                Logger.info(
                        "沙盒路径:" + media.getSandboxPath()
                );
                Logger.info(
                        "水印路径:" + media.getWatermarkPath()
                );
                Logger.info(
                        "视频缩略图:" + media.getVideoThumbnailPath()
                );
                Logger.info(
                        "原始宽高: " + media.getWidth() + "x" + media.getHeight()
                );
                Logger.info(
                        "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight()
                );
                Logger.info(
                        "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize())
                );
                Logger.info(
                        "文件时长: " + media.getDuration()
                );
                Logger.info(
                        "文件类型: " + media.getMimeType()
                );

                // receiverName holds the item's duration formatted by TimeFormatter.
                String receiverName = TimeFormatter.format(media.getDuration());
                String videoThumbnailPath = media.getVideoThumbnailPath();


                uploadLocalMedia(media.getPath(), videoThumbnailPath, mediaMsgType, receiverName, media);
            }
        } else if (requestCode == filePickRequestCode && resultCode == RESULT_OK) {
            String fileName = "";
            long fileSize = 0;
            // A result without a data URI is dropped without any message to the user.
            if (data == null || data.getData() == null) {
                return;
            }
            uri = data.getData();

            // The name and size come from the provider's OpenableColumns. If the query returns
            // null, they stay "" and 0, so the size limit cannot trigger and the type checks see
            // an empty name.
            Cursor cursor = getContentResolver().query(uri, null,
                    null, null, null);

            if (cursor != null) {

                int nameIndex = cursor
                        .getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();

                fileName = cursor.getString(nameIndex);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // The size column can be missing, in which case fileSize stays 0 and passes the
                // limit.
                if (sizeIndex >= 0) {
                    fileSize = cursor.getLong(sizeIndex);
                }
                cursor.close();
                System.out.println(fileName);
                Logger.debug("上传的文件名:" + fileName);
            }

            // filePath is only the URI's path. It is used for the emptiness check and as the
            // uploadingPaths key, while the upload itself reads the content URI.
            filePath = uri.getPath();
            Logger.debug("上传的文件可访问的路径:" + uri.toString());

            //对文件大小进行限制提示
            Logger.info("选择文件：" + filePath);
            Logger.debug("文件的大小:" + fileSize);
            if (!TextUtils.isEmpty(filePath)) {

                // The limit is 500 × 1024 × 1024 = 524,288,000 bytes, and because the test is >= a
                // file of exactly that size is refused. An empty filePath skips the check.
                if (fileSize >= 500L * 1024 * 1024) {
                    DialogUtils.showTipDialog(this, "温馨提示", fileName + "文件大小超过最大限制了，最大限制: 500MB", null);
                    return;
                }
            }


            String yaccount_id = CookieHelper.getYuserAccount();
            String userId = YChatMsgUtils.generateUniqueId(yaccount_id);
            String receiverName = fileName;
            // Category codes passed to the presenter are 0 document, 1 other allowed type, 2
            // video, 3 audio and 4 image. Anything unmatched gets 10 and is refused with the
            // allowed-types dialog. The checks run in this order, so a name that matches several
            // groups takes the first one.
            int fileCategoryValue = 1;
            if (FileChecks.isDocument(fileName)) {
                fileCategoryValue = 0;
            } else if (FileChecks.isOtherType(fileName)) {
                fileCategoryValue = 1;
            } else if (FileChecks.isVideo(fileName)) {
                fileCategoryValue = 2;
            } else if (FileChecks.isAudio(fileName)) {
                fileCategoryValue = 3;
            } else if (FileChecks.isImage(fileName)) {
                fileCategoryValue = 4;
            } else {
                fileCategoryValue = 10;
            }

            if (fileCategoryValue == 10) {
                DialogUtils.showTipDialog(this, "温馨提示", "允许发送文件类型：\n'jpg','png','gif',\"jpeg\",'doc', 'docx', 'xls', 'xlsx', 'ppt', 'pptx', 'zip', 'rar', 'pdf', 'txt',  'mpg', 'wmv',  'mp4', 'mov', 'avi','mp3'", null);
                return;
            }
            final String filePathLocal = filePath;
            // The loading view hides only if the presenter later reports this same uri.getPath()
            // value as the local path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadingPaths.add(filePathLocal);
                    loading.setLoadingTv("上传文件中...");
                    loading.show();

                }

            });
            // The message type is always chat_file here, whatever the category. The category
            // travels as a separate argument.
            chatUploadPresenter.uploadChatMedia(targetType, userId, targetId, "chat_file", -1, uri, receiverName, webView, currentTargetId, fileCategoryValue);
        }
    }

    @Override
    public void onAudioCancel() {
        Logger.info("关闭录音");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Called when the recorder rejects a recording as too short; the dialog shows the
                // warning instead of a message being sent.
                recordDialog.showWarning("说话时间太短");
            }
        });
    }

    @Override
    public void onAudioStop(String filePath, long ms) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordDialog.reset();
            }
        });
        Logger.info("录音完成：" + filePath);
        SendImgVideoEntity sendImgVideoEntity = new SendImgVideoEntity();
        sendImgVideoEntity.setThumbUrl(filePath);
        sendImgVideoEntity.setUrl(filePath);
        sendImgVideoEntity.setLocalUrl(filePath);
        sendImgVideoEntity.setConvertState(0);
        sendImgVideoEntity.setSeconds(ms / 1000 + "");
        sendImgVideoEntity.setFileCategory(3);
        File file = new File(filePath);
        sendImgVideoEntity.setFileName(file.getName());
        sendImgVideoEntity.setTargetType("5");
        sendImgVideoEntity.setRead("1");

        String content = JSON.toJSONString(sendImgVideoEntity);

        String yaccount_id = CookieHelper.getYuserAccount();
        String userId = YChatMsgUtils.generateUniqueId(yaccount_id);
        // The stored message's origin id is later passed to uploadFile, so onUploadViewSucceed can
        // put the server URLs into this same message and send it.
        YChatMsg yChatMsg = ChatMessageHelper.sendAndShowMsg(BaseYChatWebViewActivity.this, webView, currentTargetId, targetId, userId, "chat_voice", content);


        // The display name read through this cursor is only logged; sending does not depend on it.
        Uri uri = Uri.parse(filePath);
        Logger.debug("录音 uri 的地址:" + uri.getPath());
        Cursor cursor = getContentResolver().query(uri, null,
                null, null, null);

        if (cursor != null) {

            int nameIndex = cursor
                    .getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();

            String fileName = cursor.getString(nameIndex);
            cursor.close();
            System.out.println(fileName);
            Logger.debug("录音的文件名:" + fileName);
        }

        Logger.debug("录音的文件的大小:" + new File(filePath).length());

        // With "chat_voice" as the type, uploadFile does not show the loading view, so a voice
        // upload never enters uploadingPaths.
        uploadFile(true, yChatMsg.getOrgin_msg_id(), targetId, "chat_voice", -1, new File(filePath), null);
    }

    @Override
    public void onAudioUpdate(final double db, final long ms) {

        //录音超过了60s,自动发送
        if (ms >= 60000L) {//默认60秒
            audioRecorder.stopRecord();
            //滑动到底部
            YChatMsgViewUtils.sendBreakSound(BaseYChatWebViewActivity.this, webView);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The decibel level is cut to an int for the dialog's level display.
                recordDialog.setLevel((int) db);

                if (ms >= 50000L) {
                    recordDialog.showCountdown(60000L - ms);
                } else {
                    recordDialog.setTime(ms);
                }
            }
        });


    }

    @Override
    public void onUploadViewError(HttpThrowable serverException, UploadFileEntity uploadFileEntity) {
        // 考勤头像上传（无消息id）的失败由父类处理
        if (uploadFileEntity.getMsg_id() == null) {
            super.onUploadViewError(serverException, uploadFileEntity);
            return;
        }
        // Any chat upload failure empties every pending path and hides loading, even if other
        // uploads are still running. The failed message, found by its origin id, is saved with
        // status "3", which onUploadViewSucceed later uses to decide whether to send it again.
        if (uploadingPaths != null) {
            uploadingPaths.clear();
        }
        loading.hide();
        YChatMsg chatMsg = YChatMsgUtils.findByOriginMsgId(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), uploadFileEntity.getMsg_id());

        if (chatMsg != null) {
            chatMsg.setStatus("3");
            DbManager.getDao(YChatMsg.class).updateOne(chatMsg);
            ErrorMsgViewUtils.notifyChatMsgStatus(this, webView, chatMsg, "");
        }
    }

    @Override
    public void onUploadViewSucceed(UploadFileEntity uploadFileEntity, String localPath) {
        // This two-argument callback only passes the result on to the superclass; chat messages
        // are finished in the one-argument overload below.
        super.onUploadViewSucceed(uploadFileEntity, localPath);
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url) {
        super.onWebViewPageStarted(view, url);
        // Each new page load hides the loading view and resets a visible record dialog, so neither
        // state carries over from the previous page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.hide();
                if (recordDialog.getVisibility() == View.VISIBLE) {
                    recordDialog.reset();
                }
            }
        });

    }

    /**
     * 重发消息
     */
    @JavascriptInterface
    public void resendGroupChatMsg(final String sendGroupYChatMsgEntity) {
        Logger.info("固定群聊:重发消息：" + sendGroupYChatMsgEntity);
        // The raw JSON is passed on together with the socket, the stored target and the upload
        // presenter.
        GroupChatUtils.resendMessage(webSocket, targetType, targetId, sendGroupYChatMsgEntity, chatUploadPresenter);
    }

    /**
     * 班级圈:向多个班级群发送消息
     */
    public String sendClassesArticleMsg(String jsonValue) {
        // Sends one classes_article post to every id in the ';'-separated group_ids, skipping
        // empty segments, so "a;;b;" sends to a and b. The current group uses the caller's
        // session, and its result is returned. Other groups need an existing type "5" session and
        // are sent under that session's id, and their results are dropped. Any other msg_type
        // returns "".
        Logger.info("固定群聊:班级圈发送消息:" + jsonValue);
        SendGroupYChatMsgEntity sendGroupYChatMsgEntityPara = JSON.parseObject(jsonValue, SendGroupYChatMsgEntity.class);
        String result = "";
        if ("classes_article".equals(sendGroupYChatMsgEntityPara.getMsg_type())) {
            String[] groupIds = sendGroupYChatMsgEntityPara.getGroup_ids().split(";");
            Logger.info("groupIds:" + JSON.toJSONString(groupIds));
            for (String groupId : groupIds) {
                if (!TextUtils.isEmpty(groupId)) {
                    Logger.info("发送多个班级的班级圈：是否当前群："
                            + targetId.equals(groupId) + "  group_id=" + groupId + "  个数：" + groupIds.length);
                    // Each copy's id is the original id, "_" and the group id, e.g. "m1" with
                    // groups g1 and g2 gives "m1_g1" and "m1_g2". withdrawGroupChatMsg relies on
                    // that shared prefix to recall every copy.
                    String groupMsgId = sendGroupYChatMsgEntityPara.getId() + "_" + groupId;
                    SendGroupYChatMsgEntity groupMsgEntity = new SendGroupYChatMsgEntity();
                    if (targetId.equals(groupId)) {
                        groupMsgEntity.setContent(sendGroupYChatMsgEntityPara.getContent());
                        groupMsgEntity.setId(groupMsgId);
                        groupMsgEntity.setMsg_type(sendGroupYChatMsgEntityPara.getMsg_type());
                        groupMsgEntity.setSession_id(sendGroupYChatMsgEntityPara.getSession_id());
                        result = ChatMessageHelper.sendClassesArticleMsg(webSocket, targetId, targetType, groupMsgEntity, currentTargetId);
                    } else {
                        YChatMsgSession chatMsgSession = YChatMsgSessionUtils.querySessionExists(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), "5", groupId);
                        // A group not synced yet has no class-circle session to post into.
                        if (chatMsgSession == null) {
                            continue;
                        }
                        groupMsgEntity.setContent(sendGroupYChatMsgEntityPara.getContent());
                        groupMsgEntity.setId(groupMsgId);
                        groupMsgEntity.setMsg_type(sendGroupYChatMsgEntityPara.getMsg_type());
                        groupMsgEntity.setSession_id(String.valueOf(chatMsgSession.getId()));
                        ChatMessageHelper.sendClassesArticleMsg(webSocket, groupId, targetType, groupMsgEntity, groupMsgEntity.getSession_id());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 群聊:发送消息  或者 单聊发送消息
     */
    @JavascriptInterface
    public String sendGroupChatMsg(final String sendGroupYChatMsgEntity) {
        Logger.info("聊天:群聊发送消息:" + sendGroupYChatMsgEntity);

        SendGroupYChatMsgEntity sendGroupYChatMsgEntityPara = JSON.parseObject(sendGroupYChatMsgEntity, SendGroupYChatMsgEntity.class);
        String msg_type = sendGroupYChatMsgEntityPara.getMsg_type();

        ContentBean contentBean = JSON.parseObject(sendGroupYChatMsgEntityPara.getContent(), ContentBean.class);

        //内容为空或文件地址为空时不发送
        if (contentBean == null
                || ( "chat_file".equals(msg_type) && TextUtils.isEmpty(contentBean.getUrl()))
                || ( "chat_img".equals(msg_type) && TextUtils.isEmpty(contentBean.getUrl()))
                || ( "chat_video".equals(msg_type) && TextUtils.isEmpty(contentBean.getUrl()))
        ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils2.showToast("发送消息异常");
                }
            });
            return "";
        }

        // A confirm message asks for a customer-service transfer. It sends the change request to
        // the session's target over the socket, adds a local notice naming the chosen agent to the
        // session, and returns "". It needs the open session to exist locally.
        if (("confirm").equals(sendGroupYChatMsgEntityPara.getMsg_type())) {
            YChatMsgSession chatMsgSession = YChatMsgSessionUtils.findSessionById(currentTargetId);
            String sessionTargetId = chatMsgSession.getTarget_id();
            ChatMessages.sendChatServiceChange(webSocket, contentBean.getFriend_useraccount_id(), sessionTargetId, "1", sendGroupYChatMsgEntityPara.getMsg_type(), sendGroupYChatMsgEntityPara.getId(), sendGroupYChatMsgEntityPara.getContent());

            YChatMsg chatMsg = ChatMessages.buildTextMessage(chatMsgSession, "您已请求转接客服\"" + contentBean.getName() + "\",等待对方确认");
            ChatMsgHandler.dispatchSessionMessage(this, webView, chatMsgSession, chatMsg, 0, null);
            return "";
        }

        Logger.info("聊天:群聊发送消息:" + "sessionId=" + currentTargetId);

        // Every other type goes through the same helper that class-circle posts use, with the
        // stored target and session, and its return value is passed back to the page.
        return ChatMessageHelper.sendClassesArticleMsg(webSocket, targetId, targetType, sendGroupYChatMsgEntityPara, currentTargetId);

    }

    /**
     * 群聊:开始录音
     */
    @JavascriptInterface
    public void startSpeak() {
        Logger.info("开始录音：");
        // Without audio permission, the page's recording state is stopped first through
        // sendBreakSound, then a hint asks for code 32. A later grant does not start recording, so
        // the user has to press again.
        if (!PermissionChecker.checkPermissions(this, AUDIO_PERMISSIONS, true)) {
            //如果录音、存储权限没有
            YChatMsgViewUtils.sendBreakSound(this, webView);

            DialogUtils.showPermissionHint(this, "示例应用需要你授权:录音权限，以用录音功能", new DialogCallback() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    super.onConfirm(isConfirm);
                    if (isConfirm) {
                        requestAppPermissions(AUDIO_PERMISSIONS, 32);
                    }
                }
            });
            return;
        } else {
            startSpeakBase();
        }
    }

    /**
     * Starts recording without checking permission. The recorder and its listener are set up once
     * and reused. The dialog is shown after startRecord has been called.
     */
    public void startSpeakBase() {
        if (audioRecorder == null) {
            audioRecorder = new AudioRecoderUtils();
            audioRecorder.setListener(this);
        }
        audioRecorder.startRecord();


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordDialog.showRecording();
            }
        });
    }

    /**
     * 群聊:撤回消息
     */
    @JavascriptInterface
    public String withdrawGroupChatMsg(String jsonValue) {
        // Returns a status JSON to the page: 300 when offline (with a toast), 300 when no stored
        // message has this id, and otherwise 200 once the recalls are sent. jsonValue has to be
        // the numeric local row id, because Long.parseLong throws on anything else.
        Logger.info("固定群聊:群聊撤回消息:" + jsonValue);

        boolean isNetWorkAvaliable = NetworkUtils.isNetworkAvailable(this);
        String resultString = "";
        if (!isNetWorkAvaliable) {
            resultString = "{\"statusCode\":300,\"message\":\"网络异常\"}";
            ToastUtils2.showToast("网络异常，请检查网络连接！");
        } else {
            resultString = "{\"statusCode\":200,\"message\":\"操作成功\"}";
            //固定群聊，如果是动态发送出去的，那么就撤回全部的  5_msg_id
            YChatMsg chatMsg = DbManager.getDao(YChatMsg.class).loadOne(Long.parseLong(jsonValue));
            if (chatMsg == null) {
                return "{\"statusCode\":300,\"message\":\"消息不存在\"}";
            }
            // A classes_article whose origin id contains "_" is a fanned-out copy. Every message
            // that findByOriginLike returns for the text before the first "_" is recalled, e.g.
            // "m1_g2" gives the prefix "m1" and reaches "m1_g1" too.
            if ("classes_article".equals(chatMsg.getMsg_type()) && chatMsg.getOrgin_msg_id().contains("_")) {
                String orgin_msg_id = chatMsg.getOrgin_msg_id();

                String originPrefix = orgin_msg_id.substring(0, orgin_msg_id.indexOf("_"));
                List<YChatMsg> list = YChatMsgUtils.findByOriginLike(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), originPrefix);

                for (YChatMsg msg : list) {
                    // Recalling a file message also asks the server to delete the file by its url;
                    // the outcome comes back to onDeleteFileSucceed.
                    if ("chat_file".equals(msg.getMsg_type())) {//只要撤回，直接删除文件
                        ContentBean contentBean = JSON.parseObject(msg.getContent(), ContentBean.class);
                        chatFilePresenter.deleteFile(targetId, contentBean.getUrl());
                    }
                    GroupChatUtils.sendPendingMessage(webSocket, msg, "tips_recall");
                }

            } else {

                if ("chat_file".equals(chatMsg.getMsg_type())) {//只要撤回，直接删除文件
                    ContentBean contentBean = JSON.parseObject(chatMsg.getContent(), ContentBean.class);
                    chatFilePresenter.deleteFile(targetId, contentBean.getUrl());
                }
                GroupChatUtils.sendPendingMessage(webSocket, chatMsg, "tips_recall");
            }
        }
        return resultString;
    }



    @Override
    public void onDeleteFileSucceed(DeleteFileEntity deleteFileEntity) {

    }

    @Override
    public void onUploadViewSucceed(UploadFileEntity uploadFileEntity) {
        Logger.debug("上传文件成功：" + uploadFileEntity.toString());
        for (String path : uploadingPaths) {
            Logger.debug("当前所有的地址：" + path);
        }
        Logger.debug("本地的地址：" + uploadFileEntity.getLocalPath());
        // List.remove drops one occurrence, so a path added twice needs two successes before the
        // loading view can hide. A path that was never added, such as a voice clip, changes
        // nothing.
        if (uploadingPaths != null) {
            uploadingPaths.remove(uploadFileEntity.getLocalPath());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uploadingPaths != null && uploadingPaths.size() == 0) {//表示全部上传完成
                    loading.hide();
                }
            }
        });


        YChatMsg chatMsg = YChatMsgUtils.findByOriginMsgId(CookieHelper.getYaccountId(), CookieHelper.getYuserAccount(), uploadFileEntity.getMsg_id());
        if (chatMsg != null) {
            Logger.debug("查询之前的消息不为空：");
            SendImgVideoEntity sendImgVideoEntity = JSON.parseObject(chatMsg.getContent(), SendImgVideoEntity.class);
            sendImgVideoEntity.setUrl(uploadFileEntity.getUrl());
            sendImgVideoEntity.setThumbUrl(uploadFileEntity.getThumbUrl());
            sendImgVideoEntity.setConvertState(uploadFileEntity.getConvertState());
            sendImgVideoEntity.setMultiUrl(uploadFileEntity.getMultiUrl());
            chatMsg.setContent(JSON.toJSONString(sendImgVideoEntity));

            DbManager.getDao(YChatMsg.class).updateOne(chatMsg);

            // Only a message in failed status "3" is moved to "-1" and saved again before sending;
            // other statuses are sent unchanged.
            if (!"-1".equals(chatMsg.getStatus())) {
                if ("3".equals(chatMsg.getStatus())) {
                    chatMsg.setStatus("-1");//先发文件，后发消息
                    YChatMsgUtils.saveOrUpdate(chatMsg);
                }
            }

            ErrorMsgViewUtils.notifyChatMsgStatus(this, webView, chatMsg, "");
            ChatMessages.sendPendingMessage(webSocket, chatMsg, chatMsg.getMsg_type());

            //如果当前文件页面，那么需要刷新一下页面
            String url = webView.getUrl();
            // Reloads only the chat file list page, recognised by its URL, so it shows the new
            // upload.
            if (!TextUtils.isEmpty(url) && url.contains("one/yappchatfile/list.do")) {
                webView.reload();
            }
        } else {
            Logger.trace("查询之前的消息null");
        }
    }

    /**
     * 群聊:查看大图和视频
     */
    @JavascriptInterface
    public void showChatImgSource(String urlValue, String sessionId, String msg_id) {

        Logger.info("群聊查看资源：sessionId:" + sessionId + " msg_id:" + msg_id + " url:" + urlValue);

        // The session's file messages are handed to VideoActivity through DbManager's shared
        // holder, not the Intent. Only msg_id travels as an extra, for the viewer to start at.
        List<YChatMsg> filterLocalImgs = YChatMsgUtils.listFiles(sessionId);
        Intent intent = new Intent();
        intent.putExtra("msg_id", msg_id);
        DbManager.getInstance().setChatMsgs(filterLocalImgs);
        intent.setClass(this, VideoActivity.class);
        startActivity(intent);


    }
}
