/*
 * Runs a one-to-one TRTC voice call screen for both the caller and the callee, chosen by the
 * IS_ACTIVE intent extra. onCreate binds the views, then initTrtc reads the call parameters,
 * starts a background handler thread and either enters the room at once (caller) or waits for the
 * dialing button (callee); a ringtone loop on that thread repeats every second until the call
 * connects. The nested TRTC listener reacts to room and remote-user events: it starts the call
 * timer, switches the UI to the connected state and forwards events to the inherited controller
 * when one is set. The timer, the ringtone loop and the timer's UI updates all share the one
 * handler, so both loops must be removed from it before its thread quits in onDestroy.
 */
package com.example.trtclib.ui.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import log.Logger;

import com.blankj.utilcode.util.ToastUtils;
import com.example.trtclib.ui.base.TRTCBaseActivity;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import com.cydavio.wit.R;

import ringtone.RingtonePlayer;

public class AudioCallingActivity extends TRTCBaseActivity implements View.OnClickListener {

    /**
     * Static so that timeCount() can read the displayed duration without an instance; it is
     * cleared in onDestroy.
     */
    private static TextView timeView;                 // 通话计时显示

    private boolean isMuted = false;                     // 是否静音
    private boolean isSpeakerOn = false;               // 是否开启扬声器
    /**
     * Incremented on the handler thread and read on the UI thread when the label is refreshed.
     */
    private int callSeconds;                      // 用来统计通话时间

    /**
     * Defaults to true when the extra is absent, so a launch from startCallSomeone behaves as an
     * outgoing call.
     */
    private boolean isActive;                            // 是否为主动呼叫

    private String userId;                             // 自己 userId
    private String userSig;                            // 自己 userSig

    private int appId;                                // appId
    private String roomId;                             // 房间 roomId

    private String invitationName;                       // 呼叫发起方名称
    private TRTCCloud trtcCloud;                        //  SDK 核心类
    private TXDeviceManager deviceManager;              // 设备管理类
    private HandlerThread handlerThread;                  // 用于统计计时
    private Handler handler;

    private Runnable timeTickRunnable;                    // 通话计时 Runnable


    private int userCount = 0;
    /**
     * Non-null only while the ringtone loop is scheduled; startTimeCount clears it, which also
     * lets startDialingLoop run again later.
     */
    private Runnable dialingRunnable;                     // 等待接通时每秒执行的 Runnable
    private boolean autoStart = true;


    // 主画面显示控件
    private TXCloudVideoView mainVideoView;
    /**
     * Holds a single view (trtc_view_1), so at most one remote stream is rendered.
     */
    private List<TXCloudVideoView> videoViews;              // 远端画面渲染控件
    /**
     * Kept index-aligned with videoViews: the user at index i is rendered into the view at index
     * i.
     */
    private List<String> remoteUserIds;                     // 远端画面所对应的 userId

    // UI Views
    private ImageView backIcon;                         // 返回按钮ICON
    private TextView roomNumberView;                    // 房间号显示
    private LinearLayout muteLayout;                    // 静音LinearLayout
    private ImageView muteIcon;                         // 静音ICON
    private LinearLayout handsfreeLayout;               // 免提LinearLayout
    private ImageView handsfreeIcon;                    // 免提ICON
    private LinearLayout hangupLayout;                  // 挂断按钮
    private LinearLayout dialingLayout;                 // 拨号按钮
    private ImageView sponsorAvatar;                    // 用户头像显示
    private TextView invitationNameView;                // 用户名显示
    private GifImageView gifView;
    private LinearLayout gifLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("\u97f3\u9891\u754c\u9762--->onCreate");
        setContentView(R.layout.audiocall_activity_calling);

        // Views must be bound first, because initTrtc writes to them, and initTrtc creates the
        // handler that startDialingLoop posts to.
        initViews();
        initTrtc();
        startDialingLoop();
    }

    /**
     * 静音切换
     */
    private void toggleMute() {
        // The flag is kept even without an SDK instance so startCall can reapply it when entering
        // the room later.
        isMuted = !isMuted;
        muteIcon.setActivated(isMuted);

        // 调用 SDK 接口；通话已结束（进房失败）时没有实例
        if (trtcCloud != null) {
            trtcCloud.muteLocalAudio(isMuted);
        }

        ToastUtils.showShort(isMuted ? R.string.trtccalling_toast_enable_mute : R.string.trtccalling_toast_disable_mute);

    }

    /**
     * 免提开关
     */
    private void toggleSpeaker() {
        // Unlike toggleMute this assumes deviceManager is set, which initTrtc guarantees before
        // any click can arrive.
        isSpeakerOn = !isSpeakerOn;

        // UI 切换
        handsfreeIcon.setActivated(isSpeakerOn);

        // 通话过程中免提开关切换
        deviceManager.setAudioRoute(isSpeakerOn ? TXDeviceManager.TXAudioRoute.TXAudioRouteSpeakerphone :
                TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);

        ToastUtils.showShort(isSpeakerOn ? R.string.trtccalling_toast_use_speaker : R.string.trtccalling_toast_use_handset);
    }

    /**
     * 返回键监听，先挂断再返回
     */
    @Override
    public void onBackPressed() {
        // 挂断
        if (controller != null) {
            // The controller is notified before finishing so the other side learns of the hang-up;
            // stopCall itself runs later in onDestroy.
            controller.hangup();
        }
        super.onBackPressed();
    }


    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_mute) {
            // 点击静音
            toggleMute();
        } else if (id == R.id.ll_handsfree) {
            // Only the callee side reacts to the hands-free button; on the caller side the click
            // is ignored.
            if (!isActive) {
                // 点击免提
                toggleSpeaker();
            }
        } else if (id == R.id.ll_hangup) {
            // Hang-up notifies the controller, silences the ringtone, then finishes; room exit and
            // SDK teardown follow in onDestroy.
            if (controller != null) {
                controller.hangup();
            }
            // 停止响铃
            stopRingtone();
            finish();

        } else if (id == R.id.ll_dialing) {
            // 点击拨号
            startCall();
            // Accepting as callee enters the room; the timer starts only when onEnterRoom reports
            // a positive result.
            stopRingtone();
        }
    }


    /**
     * Activity 调用 finish() 时被回调
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("\u97f3\u9891\u754c\u9762--->onDestroy");
        // Leaves the room and destroys the shared SDK instance before the timer and thread are
        // stopped.
        stopCall();

        stopTimeCount();
        // Quitting the looper drops any still-queued ringtone or timer runnables.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Detaching the callback keeps the controller from calling into a destroyed activity.
        if (controller != null) {
            controller.setCallback(null);
        }
        if (timeView != null)
            timeView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("\u97f3\u9891\u754c\u9762--->onPause");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("\u97f3\u9891\u754c\u9762--->onStart");

        // The permission outcome arrives later through onPermissionResult.
        requestAudioPermissions(1);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("\u97f3\u9891\u754c\u9762--->onStop");

    }


    /**
     * 监听权限申请的结果
     */
    @Override
    protected void onPermissionResult(boolean granted) {
        // trtcCloud is null only after stopCall, so a grant after a failed room entry rebuilds the
        // views and the SDK setup.
        if (granted) {
            // onCreate has already set up the call; only a call that was stopped starts again.
            if (trtcCloud == null) {
                initViews();
                initTrtc();
            }
        } else {
            // Without permission the call is hung up and the screen closed rather than left in a
            // half-set-up state.
            if (controller != null) {
                controller.hangup();
            }
            finish();
        }
    }

    /**
     * 开始打电话
     */
    private void startCall() {
        // 设置 SDKAppId, 进房房间号等参数
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(appId, userId, userSig, roomId, "", "");
        // 开启音量回调，间隔 2000ms
        trtcCloud.enableAudioVolumeEvaluation(2000);
        // 开启本地音频采集，音质参数为 1
        trtcCloud.startLocalAudio(1);
        // Entering the room is asynchronous; its outcome comes back through
        // CallListener.onEnterRoom.
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // Each new call starts on the earpiece, even if the hands-free icon showed speaker
        // earlier.
        deviceManager.setAudioRoute(TXDeviceManager.TXAudioRoute.TXAudioRouteEarpiece);

        // 同步静音状态
        trtcCloud.muteLocalAudio(isMuted);
    }

    /**
     * 结束通话
     */
    private void stopCall() {
        // The null check lets stopCall run twice, e.g. once from onError and again from onDestroy.
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
            trtcCloud.exitRoom();
            trtcCloud.setListener(null);

        }
        // Nulling the field is what later calls (toggleMute, onPermissionResult) test to know the
        // call is over.
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    /**
     * 格式化时间
     */
    private String formatTime(int second) {
        // Passes minutes and remaining seconds to the format string, e.g. 125 seconds gives 2 and
        // 5.
        return getString(R.string.trtccalling_called_time_format, second / 60, second % 60);
    }

    /**
     * 初始化 TRTCCloud 相关参数 及 与主线相关的页面控件监听初始化
     *
     */
    private void initTrtc() {
        trtcCloud = TRTCCloud.sharedInstance(getApplicationContext());
        // The listener holds this activity only weakly for onError; its other callbacks reach the
        // outer fields directly.
        trtcCloud.setListener(new CallListener(this));
        deviceManager = trtcCloud.getDeviceManager();

        // 用于统计计时
        handlerThread = new HandlerThread("time-count-thread");
        // The thread must be started before its looper is taken for the handler.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // 获取传入参数
        Intent intent = getIntent();

        userId = intent.getStringExtra("USER_ID");
        roomId = intent.getStringExtra("ROOM_ID");
        // Falls back to 0 when the extra is missing, as it is never set by receivedInvitation's
        // path only if omitted by the caller.
        appId = intent.getIntExtra("APP_ID", 0);
        userSig = intent.getStringExtra("USER_SIG");
        isActive = intent.getBooleanExtra("IS_ACTIVE", true);
        invitationName = intent.getStringExtra("INVITATION_NAME");

        videoViews = new ArrayList<>();
        remoteUserIds = new ArrayList<>();

        videoViews.add(findViewById(R.id.trtc_view_1));

        // 配置基础 UI 及通话状态
        if (isActive) {
            // 主动打电话，界面设置为等待对方接听
            dialingLayout.setVisibility(View.GONE);
            gifLayout.setVisibility(View.GONE);
            // Caller sees the escaped waiting text and no accept button, since the room is entered
            // immediately below.
            invitationNameView.setText("\u6b63\u5728\u9080\u8bf7\u5bf9\u65b9\u63a5\u901a\u7535\u8bdd\uff0c\u8bf7\u7a0d\u540e");

            startCall();
        } else {
            // 被呼叫，界面设置为等待接听
            if (invitationName != null) {
                // With no inviter name the text from the layout stays unchanged.
                invitationNameView.setText(invitationName + "\u9080\u8bf7\u4f60\u8fdb\u5165\u8bed\u97f3\u901a\u8bdd");
            }

            // The callee cannot mute or switch audio route before accepting; showConnectedState
            // makes both visible again.
            muteLayout.setVisibility(View.GONE);
            handsfreeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化 UI 显示
     */
    private void initViews() {
        backIcon = findViewById(R.id.iv_back);
        roomNumberView = findViewById(R.id.tv_room_number);
        muteLayout = findViewById(R.id.ll_mute);
        muteIcon = findViewById(R.id.iv_mute);
        handsfreeLayout = findViewById(R.id.ll_handsfree);
        handsfreeIcon = findViewById(R.id.iv_handsfree);
        mainVideoView = findViewById(R.id.txcvv_main);
        hangupLayout = findViewById(R.id.ll_hangup);
        dialingLayout = findViewById(R.id.ll_dialing);
        timeView = findViewById(R.id.tv_time);
        sponsorAvatar = findViewById(R.id.iv_sponsor_avatar);
        invitationNameView = findViewById(R.id.tv_invitation_name);
        gifView = findViewById(R.id.gv_dh);
        gifLayout = findViewById(R.id.ll_gif);

        // 设置初始化免提状态
        handsfreeIcon.setActivated(isSpeakerOn);

        // 监听 View 的点击事件
        backIcon.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        handsfreeLayout.setOnClickListener(this);
        hangupLayout.setOnClickListener(this);
        dialingLayout.setOnClickListener(this);
    }

    private void startDialingLoop() {
        // Guards against scheduling a second loop while one is running.
        if (dialingRunnable != null) return;

        dialingRunnable = new Runnable() {
            @Override
            public void run() {
                RingtonePlayer.playRingtone(AudioCallingActivity.this);

                // Reposting itself keeps the ringtone firing every 1000 ms until the runnable is
                // removed.
                handler.postDelayed(dialingRunnable, 1000);
            }
        };

        handler.postDelayed(dialingRunnable, 1000);
    }

    /**
     * 开始计时，通话时间统计
     */
    private void startTimeCount() {
        // Connecting ends the ringing loop; this is the only place that removes it.
        if (dialingRunnable != null) {
            handler.removeCallbacks(dialingRunnable);

            dialingRunnable = null;
        }
        // A second connect event, e.g. onEnterRoom followed by onRemoteUserEnterRoom, must not
        // reset a running timer.
        if (timeTickRunnable != null) {
            return;
        }

        callSeconds = 0;
        // Shows the zero time at once instead of waiting one second for the first tick.
        timeView.setText(formatTime(callSeconds));

        if (timeTickRunnable == null) {
            timeTickRunnable = new Runnable() {
                public void run() {
                    // Runs on the handler thread; the label itself may only be touched on the UI
                    // thread, hence the nested post.
                    callSeconds++;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // timeView is nulled in onDestroy, so a tick that lands after teardown
                            // is skipped.
                            if (timeView != null) {
                                timeView.setText(formatTime(callSeconds));
                            }
                        }
                    });

                    handler.postDelayed(timeTickRunnable, 1000);
                }
            };
        }
        handler.postDelayed(timeTickRunnable, 1000);

    }

    /**
     * 停止计时
     */
    private void stopTimeCount() {
        // handler is null only if initTrtc never ran.
        if (handler != null) {
            handler.removeCallbacks(timeTickRunnable);
            timeTickRunnable = null;
        }
    }


    /**
     * Inner (non-static) class, so it reads and writes the activity's fields and calls its private
     * methods directly.
     */
    private class CallListener extends TRTCCloudListener {

        private WeakReference<AudioCallingActivity> activityRef;

        public CallListener(AudioCallingActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Shows each listed user in the view with the same index and hides views left without a
         * user; with ids a and b but one view, only a is rendered.
         */
        private void refreshRemoteViews() {

            for (int i = 0; i < videoViews.size(); i++) {
                if (i < remoteUserIds.size()) {
                    String userId = remoteUserIds.get(i);
                    TXCloudVideoView videoView = videoViews.get(i);

                    videoView.setVisibility(View.VISIBLE);
                    // Stream type 1 is passed as given to startRemoteView for each shown user.
                    trtcCloud.startRemoteView(userId, 1, videoView);
                } else {
                    TXCloudVideoView videoView = videoViews.get(i);

                    videoView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onEnterRoom(long result) {
            Log.d("AudioCallingActivity", "onEnterRoom" + result + "--mIsActive:" +
                    isActive);
            // Only the callee starts the timer here; the caller starts it when the other user
            // joins the room.
            if (result > 0 && !isActive) {
                startTimeCount();
                showConnectedState();
            }
            // The raw result, including negative failure values, is passed on unchanged.
            if (controller != null) {
                controller.onEnterRoom(result);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d("AudioCallingActivity", "sdk callback onError");
            // The activity may already be collected, in which case the error is only logged.
            AudioCallingActivity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // 进房失败
                if (errCode == -3301) {
                    activity.stopCall();
                }
            }

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            //被邀请人进入房间
            Log.d("AudioCallingActivity", "onRemoteUserEnterRoom" + userId);
            // Timer and status text change only when a controller is present.
            if (controller != null) {
                controller.onRemoteUserJoin();
                startTimeCount();
                invitationNameView.setText("\u6b63\u5728\u901a\u8bdd\u4e2d");
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            //远端用户退出房间
            Log.d("AudioCallingActivity", "RemoteUserLeaveRoom");

            if (controller != null) {
                controller.onRemoteUserLeave();
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {

            Log.d("AudioCallingActivity",
                    "onUserVideoAvailable userId " + userId + ", mUserCount " + userCount + ",available " + available);

            // -1 means the user is not yet tracked, which both branches rely on to ignore
            // duplicate events.
            int remoteUserIndex = remoteUserIds.indexOf(userId);

            if (available) {
                if (remoteUserIndex != -1) {
                    // 已存在，不需要额外处理
                    return;
                }

                remoteUserIds.add(userId);
                refreshRemoteViews();
            } else {
                if (remoteUserIndex == -1) {
                    return;
                }

                // 停止该用户的画面渲染
                trtcCloud.stopRemoteView(userId);

                // Removing by index shifts later users down one view, which refreshRemoteViews
                // then re-renders.
                remoteUserIds.remove(remoteUserIndex);
                refreshRemoteViews();
            }
        }
    }

    /**
     * ---------------- 静态方法区域 --------------------------------------------------
     */

    public static void receivedInvitation(Context context, String userId, String roomId, int appId, String userSig, String inviter) {
        // Incoming invitations always open the callee UI.
        startCallActivity(context, userId, roomId, appId, userSig, inviter, false);
    }

    public static void startCallActivity(Context context, String userId, String roomId, int appId,
                                         String userSig, String invitationName, boolean isActive) {
        Intent starter = new Intent(context, AudioCallingActivity.class);

        starter.putExtra("USER_ID", userId);
        starter.putExtra("ROOM_ID", roomId);
        starter.putExtra("APP_ID", appId);
        starter.putExtra("USER_SIG", userSig);
        starter.putExtra("INVITATION_NAME", invitationName);
        starter.putExtra("IS_ACTIVE", isActive);

        // 日志中不输出 userSig
        Intent loggedIntent = new Intent(starter);
        // The copy keeps the signature out of the logged URI while the original intent still
        // carries it.
        loggedIntent.removeExtra("USER_SIG");
        String intentUri = loggedIntent.toUri(Intent.URI_INTENT_SCHEME);

        // The context may need FLAG_ACTIVITY_NEW_TASK if it is not an activity; no flag is added
        // here.
        context.startActivity(starter);

        Log.e("robin", "\u542f\u52a8\u8bed\u97f3\u901a\u8bdd");
        Log.e("robin", "uri = " + intentUri);
    }

    public static void startCallSomeone(Context context, String userId, String roomId, int appId,
                                         String userSig) {

        // Omits IS_ACTIVE and INVITATION_NAME, so initTrtc's defaults apply: outgoing call with no
        // inviter name.
        Intent starter = new Intent(context, AudioCallingActivity.class);

        starter.putExtra("USER_ID", userId);
        starter.putExtra("ROOM_ID", roomId);
        starter.putExtra("APP_ID", appId);
        starter.putExtra("USER_SIG", userSig);

        context.startActivity(starter);

    }

    public static int timeCount() {
        // Reads the static label left by the last instance; empty text yields 0.
        String timeStr = timeView.getText().toString();
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }

        // Parses only the first two characters of the displayed time, so the label must start with
        // two digits.
        return Integer.parseInt(timeStr.substring(0, 2));
    }


    /**
     * Shows the in-call controls and the escaped status text, hides the accept button and
     * animation.
     */
    private void showConnectedState() {
        dialingLayout.setVisibility(View.GONE);
        invitationNameView.setText("\u6b63\u5728\u901a\u8bdd\u4e2d");

        muteLayout.setVisibility(View.VISIBLE);
        handsfreeLayout.setVisibility(View.VISIBLE);
        gifLayout.setVisibility(View.GONE);
    }


}
