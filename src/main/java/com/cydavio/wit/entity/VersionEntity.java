/*
 * Holds version data as 31 String fields with direct getters and setters and no logic. Most fields
 * come in threes that share a prefix: a versionCode, a versionName and a versionUrl. The prefixes
 * are class_brand, consume, family, led, pad2, pad, phone and travel. consume also has _3288 and
 * _802 triples and a lone consume_ad_version. Every value is null until it is set, and nothing
 * converts or validates it.
 */
package com.cydavio.wit.entity;

public class VersionEntity {

    /**
     * The class_brand triple is the first group. A reader that takes one prefix should take its
     * code, name and URL from that same prefix, and should check each for null before use, for
     * example before opening the URL.
     */
    private String class_brand_versionCode;
    private String class_brand_versionName;
    private String class_brand_versionUrl;
    /**
     * consume_ad_version has no matching Code, Name or Url fields, unlike every other prefix here.
     */
    private String consume_ad_version;
    /**
     * Version codes are Strings, so they compare as text unless they are parsed. For a code of
     * "12" against an installed 9, Integer.parseInt("12") > 9 is true, but "12".compareTo("9") is
     * negative because '1' sorts before '9'. A non-numeric code makes parseInt throw
     * NumberFormatException.
     */
    private String consume_versionCode;
    /**
     * The suffixed variants sit beside the plain consume triple, and each suffix has its own code,
     * name and URL, so three consume entries can be held at once.
     */
    private String consume_versionCode_3288;
    private String consume_versionCode_802;
    private String consume_versionName;
    private String consume_versionName_3288;
    private String consume_versionName_802;
    private String consume_versionUrl;
    private String consume_versionUrl_3288;
    private String consume_versionUrl_802;
    private String family_versionCode;
    private String family_versionName;
    private String family_versionUrl;
    private String led_versionCode;
    private String led_versionName;
    private String led_versionUrl;
    /**
     * pad2 and pad are separate prefixes, so a name-based mapper keys them as pad2_… and pad_…,
     * and neither overwrites the other.
     */
    private String pad2_versionCode;
    private String pad2_versionName;
    private String pad2_versionUrl;
    private String pad_versionCode;
    private String pad_versionName;
    private String pad_versionUrl;
    private String phone_versionCode;
    private String phone_versionName;
    private String phone_versionUrl;
    private String travel_versionCode;
    private String travel_versionName;
    private String travel_versionUrl;

    /**
     * Getters return the stored reference with no default, so each one returns null for a field
     * that was never set.
     */
    public String getClass_brand_versionCode() {
        return class_brand_versionCode;
    }

    public String getClass_brand_versionName() {
        return class_brand_versionName;
    }

    public String getClass_brand_versionUrl() {
        return class_brand_versionUrl;
    }

    public String getConsume_ad_version() {
        return consume_ad_version;
    }

    public String getConsume_versionCode() {
        return consume_versionCode;
    }

    /**
     * The suffix stays in the accessor name after an underscore, as in
     * getConsume_versionCode_3288, matching the field spelling exactly; a mapper that works by
     * accessor relies on that match.
     */
    public String getConsume_versionCode_3288() {
        return consume_versionCode_3288;
    }

    public String getConsume_versionCode_802() {
        return consume_versionCode_802;
    }

    public String getConsume_versionName() {
        return consume_versionName;
    }

    public String getConsume_versionName_3288() {
        return consume_versionName_3288;
    }

    public String getConsume_versionName_802() {
        return consume_versionName_802;
    }

    public String getConsume_versionUrl() {
        return consume_versionUrl;
    }

    public String getConsume_versionUrl_3288() {
        return consume_versionUrl_3288;
    }

    public String getConsume_versionUrl_802() {
        return consume_versionUrl_802;
    }

    public String getFamily_versionCode() {
        return family_versionCode;
    }

    public String getFamily_versionName() {
        return family_versionName;
    }

    public String getFamily_versionUrl() {
        return family_versionUrl;
    }

    public String getLed_versionCode() {
        return led_versionCode;
    }

    public String getLed_versionName() {
        return led_versionName;
    }

    public String getLed_versionUrl() {
        return led_versionUrl;
    }

    public String getPad2_versionCode() {
        return pad2_versionCode;
    }

    public String getPad2_versionName() {
        return pad2_versionName;
    }

    public String getPad2_versionUrl() {
        return pad2_versionUrl;
    }

    /**
     * The pad getters read only the pad_ fields and never fall back to pad2_, so a missing pad
     * value is null even when pad2 is filled.
     */
    public String getPad_versionCode() {
        return pad_versionCode;
    }

    public String getPad_versionName() {
        return pad_versionName;
    }

    public String getPad_versionUrl() {
        return pad_versionUrl;
    }

    public String getPhone_versionCode() {
        return phone_versionCode;
    }

    public String getPhone_versionName() {
        return phone_versionName;
    }

    public String getPhone_versionUrl() {
        return phone_versionUrl;
    }

    public String getTravel_versionCode() {
        return travel_versionCode;
    }

    public String getTravel_versionName() {
        return travel_versionName;
    }

    public String getTravel_versionUrl() {
        return travel_versionUrl;
    }

    /**
     * Setters store the argument as given, with no trimming or format check, so a code such as
     * "1.2" or "abc" is accepted and only fails later if a caller parses it.
     */
    public void setClass_brand_versionCode(String class_brand_versionCode) {
        this.class_brand_versionCode = class_brand_versionCode;
    }

    public void setClass_brand_versionName(String class_brand_versionName) {
        this.class_brand_versionName = class_brand_versionName;
    }

    public void setClass_brand_versionUrl(String class_brand_versionUrl) {
        this.class_brand_versionUrl = class_brand_versionUrl;
    }

    public void setConsume_ad_version(String consume_ad_version) {
        this.consume_ad_version = consume_ad_version;
    }

    public void setConsume_versionCode(String consume_versionCode) {
        this.consume_versionCode = consume_versionCode;
    }

    /**
     * Setting a suffixed consume field leaves the plain consume field unchanged; the three consume
     * triples are written independently.
     */
    public void setConsume_versionCode_3288(String consume_versionCode_3288) {
        this.consume_versionCode_3288 = consume_versionCode_3288;
    }

    public void setConsume_versionCode_802(String consume_versionCode_802) {
        this.consume_versionCode_802 = consume_versionCode_802;
    }

    public void setConsume_versionName(String consume_versionName) {
        this.consume_versionName = consume_versionName;
    }

    public void setConsume_versionName_3288(String consume_versionName_3288) {
        this.consume_versionName_3288 = consume_versionName_3288;
    }

    public void setConsume_versionName_802(String consume_versionName_802) {
        this.consume_versionName_802 = consume_versionName_802;
    }

    public void setConsume_versionUrl(String consume_versionUrl) {
        this.consume_versionUrl = consume_versionUrl;
    }

    public void setConsume_versionUrl_3288(String consume_versionUrl_3288) {
        this.consume_versionUrl_3288 = consume_versionUrl_3288;
    }

    public void setConsume_versionUrl_802(String consume_versionUrl_802) {
        this.consume_versionUrl_802 = consume_versionUrl_802;
    }

    public void setFamily_versionCode(String family_versionCode) {
        this.family_versionCode = family_versionCode;
    }

    public void setFamily_versionName(String family_versionName) {
        this.family_versionName = family_versionName;
    }

    public void setFamily_versionUrl(String family_versionUrl) {
        this.family_versionUrl = family_versionUrl;
    }

    public void setLed_versionCode(String led_versionCode) {
        this.led_versionCode = led_versionCode;
    }

    public void setLed_versionName(String led_versionName) {
        this.led_versionName = led_versionName;
    }

    public void setLed_versionUrl(String led_versionUrl) {
        this.led_versionUrl = led_versionUrl;
    }

    public void setPad2_versionCode(String pad2_versionCode) {
        this.pad2_versionCode = pad2_versionCode;
    }

    public void setPad2_versionName(String pad2_versionName) {
        this.pad2_versionName = pad2_versionName;
    }

    public void setPad2_versionUrl(String pad2_versionUrl) {
        this.pad2_versionUrl = pad2_versionUrl;
    }

    public void setPad_versionCode(String pad_versionCode) {
        this.pad_versionCode = pad_versionCode;
    }

    public void setPad_versionName(String pad_versionName) {
        this.pad_versionName = pad_versionName;
    }

    public void setPad_versionUrl(String pad_versionUrl) {
        this.pad_versionUrl = pad_versionUrl;
    }

    public void setPhone_versionCode(String phone_versionCode) {
        this.phone_versionCode = phone_versionCode;
    }

    public void setPhone_versionName(String phone_versionName) {
        this.phone_versionName = phone_versionName;
    }

    public void setPhone_versionUrl(String phone_versionUrl) {
        this.phone_versionUrl = phone_versionUrl;
    }

    /**
     * Travel is the last triple, and like the others its three setters must each be called,
     * because nothing derives the name or URL from the code.
     */
    public void setTravel_versionCode(String travel_versionCode) {
        this.travel_versionCode = travel_versionCode;
    }

    public void setTravel_versionName(String travel_versionName) {
        this.travel_versionName = travel_versionName;
    }

    public void setTravel_versionUrl(String travel_versionUrl) {
        this.travel_versionUrl = travel_versionUrl;
    }
}
