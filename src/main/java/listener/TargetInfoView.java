/*
 * Callback for the target info request. Success passes a flag, the message entity and several
 * string identifiers; failure carries no details.
 */
package listener;

import com.cydavio.wit.entity.CipherMsgEntity;

/**
 * 资料接口的结果回调
 */
public interface TargetInfoView {
    void onListTargetInfoSucceed(Boolean isMain, CipherMsgEntity msgEntity, String logtag, String targetTypes, String relateId, String targetId);

    void onListTargetInfoError();
}
