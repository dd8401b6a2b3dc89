/*
 * Models a WebSocket message as an envelope: an event_type string and an EventContentDTO body,
 * which in turn holds a ContentDTO with one text field. Reading the text takes
 * getEvent_content().getContent().getText(). Each step returns null when its object was never set,
 * so every level needs a null check before the next call.
 */
package com.cydavio.wit.entity;

public class WebSocketSendMsg {

    /**
     * Stored by reference. The nested objects are plain static classes that are created on their
     * own and attached through the setters, so the envelope, body and content must each be built
     * and linked in turn.
     */
    private EventContentDTO event_content;
    private String event_type;

    public EventContentDTO getEvent_content() {
        return event_content;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_content(EventContentDTO event_content) {
        this.event_content = event_content;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    /**
     * Static nested class, so it can be built without a WebSocketSendMsg. It puts call fields
     * (call_number, caller_name, caller_picurl, call_err_message), room ids, friend and account
     * ids and a create_at time in one flat type, and any of them may be left unset.
     */
    public static class EventContentDTO {

        /**
         * Ids here are primitive int, so an absent id reads 0 and cannot be told apart from a real
         * 0.
         */
        private int account_id;
        private String call_err_message;
        /**
         * call_number and create_at are long fields and also read 0 when unset.
         */
        private long call_number;
        private String caller_name;
        private String caller_picurl;
        /**
         * Holds a reference to a ContentDTO, which is null until setContent is called.
         */
        private ContentDTO content;
        private long create_at;
        private int friend_account_id;
        private int friend_useraccount_id;
        private String msg_type;
        /**
         * Room ids are Strings, unlike the int account ids, so they are compared with equals, not
         * ==.
         */
        private String room_user_id;
        private String str_room_id;
        private int useraccount_id;

        public int getAccount_id() {
            return account_id;
        }

        public String getCall_err_message() {
            return call_err_message;
        }

        public long getCall_number() {
            return call_number;
        }

        public String getCaller_name() {
            return caller_name;
        }

        public String getCaller_picurl() {
            return caller_picurl;
        }

        public ContentDTO getContent() {
            return content;
        }

        public long getCreate_at() {
            return create_at;
        }

        public int getFriend_account_id() {
            return friend_account_id;
        }

        public int getFriend_useraccount_id() {
            return friend_useraccount_id;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public String getRoom_user_id() {
            return room_user_id;
        }

        public String getStr_room_id() {
            return str_room_id;
        }

        public int getUseraccount_id() {
            return useraccount_id;
        }

        public void setAccount_id(int account_id) {
            this.account_id = account_id;
        }

        public void setCall_err_message(String call_err_message) {
            this.call_err_message = call_err_message;
        }

        public void setCall_number(long call_number) {
            this.call_number = call_number;
        }

        public void setCaller_name(String caller_name) {
            this.caller_name = caller_name;
        }

        public void setCaller_picurl(String caller_picurl) {
            this.caller_picurl = caller_picurl;
        }

        public void setContent(ContentDTO content) {
            this.content = content;
        }

        public void setCreate_at(long create_at) {
            this.create_at = create_at;
        }

        public void setFriend_account_id(int friend_account_id) {
            this.friend_account_id = friend_account_id;
        }

        public void setFriend_useraccount_id(int friend_useraccount_id) {
            this.friend_useraccount_id = friend_useraccount_id;
        }

        public void setMsg_type(String msg_type) {
            this.msg_type = msg_type;
        }

        public void setRoom_user_id(String room_user_id) {
            this.room_user_id = room_user_id;
        }

        public void setStr_room_id(String str_room_id) {
            this.str_room_id = str_room_id;
        }

        public void setUseraccount_id(int useraccount_id) {
            this.useraccount_id = useraccount_id;
        }

        /**
         * Innermost holder with a single text string, null until setText is called.
         */
        public static class ContentDTO {

            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
