/*
 * Pairs a system string with an AuthDTO whose nine String fields are each read and written through
 * plain accessors. The outer object only holds a reference to the AuthDTO, so getAuth returns null
 * until setAuth is called.
 */
package com.cydavio.wit.entity;

public class DetailEntity {

    /**
     * The reference is stored as given, so a change made through getAuth() and a setter alters
     * this same AuthDTO object.
     */
    private AuthDTO auth;
    private String system;

    public AuthDTO getAuth() {
        return auth;
    }

    public String getSystem() {
        return system;
    }

    public void setAuth(AuthDTO auth) {
        this.auth = auth;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    /**
     * Static nested class, so an instance can be created without an outer DetailEntity. Its field
     * identifiers are Chinese words, and each accessor is get or set followed by the same
     * characters. Renaming one changes the name that any name-based mapper matches.
     */
    public static class AuthDTO {
        private String 写入外部存储;
        private String 定位;
        private String 悬浮窗;
        private String 摄像头;
        private String 电话;
        private String 读取外部存储;
        private String 通知;
        private String 通讯录;
        private String 麦克风;

        public String get写入外部存储() {
            return 写入外部存储;
        }

        public String get定位() {
            return 定位;
        }

        public String get悬浮窗() {
            return 悬浮窗;
        }

        public String get摄像头() {
            return 摄像头;
        }

        public String get电话() {
            return 电话;
        }

        public String get读取外部存储() {
            return 读取外部存储;
        }

        public String get通知() {
            return 通知;
        }

        public String get通讯录() {
            return 通讯录;
        }

        public String get麦克风() {
            return 麦克风;
        }

        public void set写入外部存储(String 写入外部存储) {
            this.写入外部存储 = 写入外部存储;
        }

        public void set定位(String 定位) {
            this.定位 = 定位;
        }

        public void set悬浮窗(String 悬浮窗) {
            this.悬浮窗 = 悬浮窗;
        }

        public void set摄像头(String 摄像头) {
            this.摄像头 = 摄像头;
        }

        public void set电话(String 电话) {
            this.电话 = 电话;
        }

        public void set读取外部存储(String 读取外部存储) {
            this.读取外部存储 = 读取外部存储;
        }

        public void set通知(String 通知) {
            this.通知 = 通知;
        }

        public void set通讯录(String 通讯录) {
            this.通讯录 = 通讯录;
        }

        public void set麦克风(String 麦克风) {
            this.麦克风 = 麦克风;
        }
    }
}
