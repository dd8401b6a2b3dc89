/*
 * Contract between a call screen and the party that started the call: the screen reports room
 * entry and remote join or leave, and the starter ends the screen through the registered callback.
 */
package com.example.trtclib.ui.base;

/**
 * 通话控制：通话界面把房间状态告诉发起方，发起方可通过 callback 结束通话界面
 */
public interface TRTCCallController {

    /** 本端挂断 */
    void hangup();

    /** 对方挂断或通话结束时执行；传 null 解除 */
    void setCallback(Runnable onCallEnd);

    void onEnterRoom(long result);

    void onRemoteUserJoin();

    void onRemoteUserLeave();
}
