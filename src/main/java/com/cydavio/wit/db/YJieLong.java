/*
 * A mutable record for one row of the table that YJieLongDao manages, holding the owning
 * account_id, useraccount_id, jielong_id with its title and jielong_status, a participation
 * status, the group_id, and create/update times. DaoSession registers YJieLongDao under this
 * class, and DaoMaster creates that DAO's table. Rows are filled either through the all-field
 * constructor or through the no-argument constructor followed by setters.
 */
package com.cydavio.wit.db;

public class YJieLong {
    /**
     * The id is a boxed Long, so it is null until something assigns it. The two status fields are
     * primitive ints and default to 0.
     */
    private Long   id;
    //所属用户
    private String account_id;
    //用户帐号
    private String useraccount_id;
    //接龙id
    private String jielong_id;
    //参与状态
    private int status;
    //接龙状态
    private int jielong_status;
    //接龙标题
    private String jielong_title;
    //群号
    private String group_id;
    /**
     * create_at and update_at are boxed and stay null unless set. Nothing in this class fills or
     * changes them, so callers must keep update_at current themselves.
     */
    private Long create_at;
    private Long update_at;

    /**
     * The arguments come in field-declaration order. Five adjacent Strings and two adjacent ints
     * share types, so passing them out of order compiles and silently stores values in the wrong
     * fields.
     */
    public YJieLong(Long id,String account_id,String useraccount_id,String jielong_id,int status,int jielong_status,String jielong_title,String group_id,Long create_at,Long update_at){
        this.id = id;
        this.account_id = account_id;
        this.useraccount_id = useraccount_id;
        this.jielong_id = jielong_id;
        this.status = status;
        this.jielong_status = jielong_status;
        this.jielong_title = jielong_title;
        this.group_id = group_id;
        this.create_at = create_at;
        this.update_at = update_at;
    }


    public String getAccount_id() {
        return account_id;
    }

    public Long getCreate_at() {
        return create_at;
    }

    public String getGroup_id() {
        return group_id;
    }

    public Long getId() {
        return id;
    }

    public String getJielong_id() {
        return jielong_id;
    }

    public int getJielong_status() {
        return jielong_status;
    }

    public String getJielong_title() {
        return jielong_title;
    }

    public int getStatus() {
        return status;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public String getUseraccount_id() {
        return useraccount_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setCreate_at(Long create_at) {
        this.create_at = create_at;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJielong_id(String jielong_id) {
        this.jielong_id = jielong_id;
    }

    public void setJielong_status(int jielong_status) {
        this.jielong_status = jielong_status;
    }

    public void setJielong_title(String jielong_title) {
        this.jielong_title = jielong_title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public void setUseraccount_id(String useraccount_id) {
        this.useraccount_id = useraccount_id;
    }

    /**
     * String fields are printed in single quotes and numbers bare. A null field prints as null,
     * for example account_id='null'.
     */
    @Override
    public String toString() {
        return "YJieLong{" +
                "id=" + id +
                ", account_id='" + account_id + '\'' +
                ", useraccount_id='" + useraccount_id + '\'' +
                ", jielong_id='" + jielong_id + '\'' +
                ", status=" + status +
                ", jielong_status=" + jielong_status +
                ", jielong_title='" + jielong_title + '\'' +
                ", group_id='" + group_id + '\'' +
                ", create_at=" + create_at +
                ", update_at=" + update_at +
                '}';
    }

    /**
     * Leaves every object field null and both ints at 0. Code that builds the record step by step
     * with setters starts from here.
     */
    public YJieLong() {
    }
}
