/*
 * Copies a friend-add event into a new account info entity, taking most fields from the nested
 * friend detail and the status and apply message from the event itself.
 */
package app.chat;

import com.cydavio.wit.entity.AccountInfoEntity;
import com.cydavio.wit.entity.EventFriendAddEntity;

public class FriendEventConverter {

    /**
     * Each field reads getFriend_detail() again, so a null detail throws NullPointerException on
     * the first access. The event itself is not modified.
     */
    public static AccountInfoEntity convert(EventFriendAddEntity eventInfo) {
        AccountInfoEntity info = new AccountInfoEntity();
        info.setSchoolId(eventInfo.getFriend_detail().getSchoolId());
        info.setId(eventInfo.getFriend_detail().getId());
        info.setUseraccountId(eventInfo.getFriend_detail().getUseraccountId() + "");
        info.setTel(eventInfo.getFriend_detail().getTel());
        info.setName(eventInfo.getFriend_detail().getName());
        info.setPinyinName(eventInfo.getFriend_detail().getPinyinName());
        info.setIcon(eventInfo.getFriend_detail().getIcon());
        info.setStatus(eventInfo.getFriend_status());
        info.setApplyMsg(eventInfo.getApply_msg());
        info.setDetail(eventInfo.getFriend_detail().getDetail());
        info.setUserType(eventInfo.getFriend_detail().getUserType() + "");
        return info;
    }
}
