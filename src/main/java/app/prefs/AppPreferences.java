/*
 * Typed getters and setters over one shared preference file, each tied to a fixed key and a
 * default. The constructor must run once before any other call, because it opens the file in the
 * PrefsStore singleton. Every method then goes straight to that singleton, so instances hold no
 * state of their own. The static load-URL pair also relies on some earlier construction. Missing
 * keys return the stated default, never null, unless a caller passes null as a value.
 */
package app.prefs;

import android.content.Context;

public class AppPreferences {

    /**
     * PrefsStore.init ignores every call after the first, so building this class again keeps the
     * already opened file.
     */
    public AppPreferences(Context context) {
        PrefsStore.getInstance().init(context, "TianTian");
    }

    /**
     * Static, yet it needs a prior construction; before that the store's editor is null and the
     * write throws NullPointerException.
     */
    public static void setLoadUrl(String str) {
        PrefsStore.getInstance().putString("loadUrl", str);
    }

    public static String getLoadUrl() {
        return PrefsStore.getInstance().getString("loadUrl", "");
    }

    public void setAdvertise(String value) {
        PrefsStore.getInstance().putString("advertise", value);
    }

    /**
     * Defaults to true on read, so a new install counts as first run until false is stored. A null
     * Boolean here or in any Boolean setter unboxes in PrefsStore and throws NullPointerException.
     */
    public void setFirstApp(Boolean value) {
        PrefsStore.getInstance().putBoolean("is_first_app", value);
    }

    public void setAudioCallback(String value) {
        PrefsStore.getInstance().putString("audioCallback", value);
    }

    public void setCameraIndex(boolean value) {
        PrefsStore.getInstance().putBoolean("CAMERA_INDEX", value);
    }

    public void setCookie(String str) {
        PrefsStore.getInstance().putString("cookie", str);
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        PrefsStore.getInstance().putLong("currentTimeMillis", currentTimeMillis);
    }

    public void setTrtcCalling(Boolean value) {
        PrefsStore.getInstance().putBoolean("trtcCalling", value);
    }

    public void setCardNo(String value) {
        PrefsStore.getInstance().putString("cardNo", value);
    }

    public void setInterface(String value) {
        PrefsStore.getInstance().putString("interface", value);
    }

    public void setNewpad(Boolean value) {
        PrefsStore.getInstance().putBoolean("isNewpad", value);
    }

    public void setVue(Boolean value) {
        PrefsStore.getInstance().putBoolean("isvue", value);
    }

    public void setOldInterface(String value) {
        PrefsStore.getInstance().putString("old_interface", value);
    }

    public void setTrtcWhiteListSchools(String schools) {
        PrefsStore.getInstance().putString("keyTrtcWhiteListSchools", schools);
    }

    public void setRrlCodes(String rrlCodes) {
        PrefsStore.getInstance().putString("keyRrlCodes", rrlCodes);
    }

    public void setUseraccountId(String value) {
        PrefsStore.getInstance().putString("useraccount_id", value);
    }

    public void setNetToken(String net_token) {
        PrefsStore.getInstance().putString("net_token", net_token);
    }

    /**
     * Writes the key unchanged, the same as putRawString.
     */
    public void putValue(String key, String value) {
        PrefsStore.getInstance().putString(key, value);
    }

    /**
     * Appends "88" to the key, so a backup of "cookie" lives under "cookie88" and never overwrites
     * the main entry. getBackupValue reads the same derived key.
     */
    public void putBackupValue(String key, String value) {
        PrefsStore.getInstance().putString(key+"88", value);
    }

    public void setShowCallPermission(Boolean value) {
        PrefsStore.getInstance().putBoolean("KEY_SHOWCALLPERMISSION", value);
    }

    public void setUserInfo(String value) {
        PrefsStore.getInstance().putString("userInfo", value);
    }

    public void putRawString(String key, String value) {
        PrefsStore.getInstance().putString(key, value);
    }

    /**
     * Defaults to true, so this reads as on until false is explicitly stored.
     */
    public boolean isAppChangeCookieEncode() {
        return PrefsStore.getInstance().getBoolean("APPCHANGECOOKIEENCODE", true);
    }

    /**
     * Reads "account_id", which is a separate entry from the "useraccount_id" read by
     * getUseraccountId.
     */
    public String getAccountId() {
        return PrefsStore.getInstance().getString("account_id", "");
    }

    public String getAdvertise() {
        return PrefsStore.getInstance().getString("advertise", "");
    }

    public Boolean isFirstApp() {
        return PrefsStore.getInstance().getBoolean("is_first_app", true);
    }

    public String getAudioCallback() {
        return PrefsStore.getInstance().getString("audioCallback", "");
    }

    public boolean isCameraIndex() {
        return PrefsStore.getInstance().getBoolean("CAMERA_INDEX", false);
    }

    public String getCookie() {
        return PrefsStore.getInstance().getString("cookie", "");
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public Long getCurrentTimeMillis() {
        return PrefsStore.getInstance().getLong("currentTimeMillis", 0);
    }

    public Boolean isTrtcCalling() {
        return PrefsStore.getInstance().getBoolean("trtcCalling", false);
    }

    public String getCardNo() {
        return PrefsStore.getInstance().getString("cardNo", "");
    }

    /**
     * The default is a small JSON object of type "other", so callers that parse it get valid JSON
     * before anything is stored. getOldInterface uses the same default.
     */
    public String getInterface() {
        return PrefsStore.getInstance().getString("interface", "{\"type\":\"other\"}");
    }

    public Boolean isNewpad() {
        return PrefsStore.getInstance().getBoolean("isNewpad", false);
    }

    public Boolean isVue() {
        return PrefsStore.getInstance().getBoolean("isvue", false);
    }

    public String getOldInterface() {
        return PrefsStore.getInstance().getString("old_interface", "{\"type\":\"other\"}");
    }

    /**
     * Defaults to the text "off" when the key is absent.
     */
    public String getResourcesState() {
        return PrefsStore.getInstance().getString("resources", "off");
    }

    public String getRrlCodes() {
        return PrefsStore.getInstance().getString("keyRrlCodes", "");
    }

    public String getUseraccountId() {
        return PrefsStore.getInstance().getString("useraccount_id", "");
    }

    /**
     * Same lookup as getRawString. A missing key and a stored empty string both come back as "".
     */
    public String getString(String key) {
        return PrefsStore.getInstance().getString(key, "");
    }

    public String getBackupValue(String key) {
        return PrefsStore.getInstance().getString(key+"88", "");
    }

    public Boolean isShowCallPermission() {
        return PrefsStore.getInstance().getBoolean("KEY_SHOWCALLPERMISSION", false);
    }

    public String getUserInfo() {
        return PrefsStore.getInstance().getString("userInfo", "");
    }

    public String getRawString(String key) {
        return PrefsStore.getInstance().getString(key, "");
    }

    public void setAppChangeCookieEncode(boolean value) {
        PrefsStore.getInstance().putBoolean("APPCHANGECOOKIEENCODE", value);
    }

    public void setAccid(String accid) {
        PrefsStore.getInstance().putString("accid", accid);
    }

    public void setAccountId(String accountId) {
        PrefsStore.getInstance().putString("account_id", accountId);
    }

    /**
     * The privacy dialog shows until it is accepted once.
     */
    public boolean isShowPrivacy() {
        return PrefsStore.getInstance().getBoolean("show_privacy", true);
    }

    public void setShowPrivacy(Boolean value) {
        PrefsStore.getInstance().putBoolean("show_privacy", value);
    }

    /**
     * The time (ms, as text) of the last user-data update of one account; empty until written.
     */
    public String getUpdateTime(String useraccountId) {
        // The key is "update_time_" plus the id, so account "42" reads "update_time_42". A null id
        // reads "update_time_null".
        return PrefsStore.getInstance().getString("update_time_" + useraccountId, "");
    }

    /**
     * Defaults to false when never stored.
     */
    public boolean isLandscape() {
        return PrefsStore.getInstance().getBoolean("is_landscape", false);
    }
}
