/*
 * Mutable record holding an id, a name, an age and one cookie as a separate key and value. Boxed
 * Long and Integer types let the id and age stay null when unset.
 */
package com.cydavio.wit.db;

public class User {
    private Long id;
    private String name;
    private Integer age;
    private String keyCookie;
    private String valueCookie;

    public User(Long id, String name, Integer age, String keyCookie, String valueCookie) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.keyCookie = keyCookie;
        this.valueCookie = valueCookie;
    }

    /**
     * Every field stays null until a setter is called.
     */
    public User() {
    }

    public Integer getAge() {
        return this.age;
    }
    public Long getId() {
        return this.id;
    }
    public String getKeyCookie() {
        return this.keyCookie;
    }
    public String getName() {
        return this.name;
    }
    public String getValueCookie() {
        return this.valueCookie;
    }
    public void setAge(Integer age) {
        this.age = age;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setKeyCookie(String keyCookie) {
        this.keyCookie = keyCookie;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setValueCookie(String valueCookie) {
        this.valueCookie = valueCookie;
    }
}
