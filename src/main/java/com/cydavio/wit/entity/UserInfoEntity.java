/*
 * Groups profile sections of several kinds under one user-account id and account id. Section 1 is
 * a list of Infos1Bean, sections 2 and 4 share Infos2Bean, sections 3 and 5 share Infos3Bean, and
 * section 6 wraps another list of Infos1Bean, so the same bean shapes serve different categories.
 * Any section may be null when absent, so readers must check each one before use.
 */
package com.cydavio.wit.entity;

import java.util.List;

/**
 * 资料接口返回的用户资料：1 通知，2 账号（好友），3 群，4 关联账号，5 班级圈群，6 商家（客服）
 */
public class UserInfoEntity {
    private String useraccount_id;
    private String account_id;
    /**
     * A list, unlike infos2 to infos6, which are single wrapper beans.
     */
    private List<Infos1Bean> infos1;
    private Infos2Bean infos2;
    private Infos3Bean infos3;
    /**
     * Same type as infos2, so code can share its Infos2Bean handling, but the two fields hold
     * different categories and must not be mixed.
     */
    private Infos2Bean infos4;
    /**
     * Same type as infos3, with the same need to keep the two fields apart.
     */
    private Infos3Bean infos5;
    /**
     * Infos6Bean's targetData is a List of Infos1Bean, so its entries have the same id, name and
     * icon shape as infos1.
     */
    private Infos6Bean infos6;

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public List<Infos1Bean> getInfos1() {
        return infos1;
    }

    public void setInfos1(List<Infos1Bean> infos1) {
        this.infos1 = infos1;
    }

    public Infos2Bean getInfos2() {
        return infos2;
    }

    public void setInfos2(Infos2Bean infos2) {
        this.infos2 = infos2;
    }

    public Infos3Bean getInfos3() {
        return infos3;
    }

    public void setInfos3(Infos3Bean infos3) {
        this.infos3 = infos3;
    }

    public Infos2Bean getInfos4() {
        return infos4;
    }

    public void setInfos4(Infos2Bean infos4) {
        this.infos4 = infos4;
    }

    public Infos3Bean getInfos5() {
        return infos5;
    }

    public void setInfos5(Infos3Bean infos5) {
        this.infos5 = infos5;
    }

    public Infos6Bean getInfos6() {
        return infos6;
    }

    public void setInfos6(Infos6Bean infos6) {
        this.infos6 = infos6;
    }

    /** 通知来源 */
    public static class Infos1Bean {
        /**
         * All three Strings stay null when not set.
         */
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /** 账号列表：ids 为全部账号id（逗号分隔），data 为账号资料 */
    public static class Infos2Bean {
        /**
         * ids is one String and data is a separate list; nothing here keeps them in step, so data
         * may name fewer or more entries than ids lists.
         */
        private String ids;
        /**
         * AccountInfoEntity is used directly, and the list is returned by reference.
         */
        private List<AccountInfoEntity> data;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public List<AccountInfoEntity> getData() {
            return data;
        }

        public void setData(List<AccountInfoEntity> data) {
            this.data = data;
        }
    }

    /** 群列表：ids 为全部群id（逗号分隔），data 为群资料 */
    public static class Infos3Bean {
        private String ids;
        private List<DataBean> data;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One group entry: a String id, an int groupType that reads 0 when unset, display fields,
         * a status and a member list.
         */
        public static class DataBean {
            private String id;
            private int groupType;
            private String name;
            private String icon;
            /**
             * Held as one String; if it holds several ids, splitting them falls to the caller.
             */
            private String manageAccountIds;
            /**
             * A String here, unlike the JSONObject detail in SendYChatGroupAccountEntity.
             */
            private String detail;
            private int status;
            /**
             * Primitive long, so an absent value reads as 0 rather than null, unlike the boxed
             * Long timestamps in other entities.
             */
            private long updateAt;
            /**
             * The field and its accessors are named memebers, so the bean property is memebers;
             * renaming any one of them changes that property name.
             */
            private List<AccountInfoEntity> memebers;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getGroupType() {
                return groupType;
            }

            public void setGroupType(int groupType) {
                this.groupType = groupType;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getManageAccountIds() {
                return manageAccountIds;
            }

            public void setManageAccountIds(String manageAccountIds) {
                this.manageAccountIds = manageAccountIds;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getUpdateAt() {
                return updateAt;
            }

            public void setUpdateAt(long updateAt) {
                this.updateAt = updateAt;
            }

            public List<AccountInfoEntity> getMemebers() {
                return memebers;
            }

            public void setMemebers(List<AccountInfoEntity> memebers) {
                this.memebers = memebers;
            }
        }
    }

    /** 商家（客服）资料 */
    public static class Infos6Bean {
        /**
         * Reuses Infos1Bean for its entries, so each entry carries only an id, a name and an icon.
         */
        private List<Infos1Bean> targetData;

        public List<Infos1Bean> getTargetData() {
            return targetData;
        }

        public void setTargetData(List<Infos1Bean> targetData) {
            this.targetData = targetData;
        }
    }
}
