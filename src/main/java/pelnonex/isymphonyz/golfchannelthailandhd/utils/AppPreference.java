/*
 * Stores app settings and session values in one private SharedPreferences file, with a typed
 * setter and getter for each key. Every setter opens an editor, puts one value and commits it
 * before returning. Getters read directly from the preferences and return a fixed default when the
 * key is absent. getInstance returns one shared object built from the first Context it receives,
 * and the public constructor lets callers create further objects. All objects open the same file
 * name, so a value written through one object is read back through any other.
 */
package pelnonex.isymphonyz.golfchannelthailandhd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreference {


    /**
     * The singleton, created on the first getInstance call; Context arguments to later calls have
     * no effect once it is set.
     */
    private static AppPreference appPreference = null;
    /**
     * Name of the preferences file that every instance opens; changing it strands every value
     * already stored under the old name.
     */
    private final String preferenceName = "GOLFCHANNELTHAILANDHD";
    /**
     * Each constant below is the on-disk key for one value. The strings must stay exactly as
     * written, including where they differ from the constant names (PERMISSION_CODE,
     * VIDEO_ASPECT_RATIO), or getters fall back to their defaults and stored data is lost.
     */
    private final String DATABASE_STATUS = "database_status";
    private final String TOKEN = "token";
    private final String SCREEN_WIDTH = "screen_width";
    private final String SCREEN_HEIGHT = "screen_height";
    private final String LOGIN_STATUS = "login_status";
    private final String DEVICE_ID = "deviceID";
    private final String PHONE = "phone";
    private final String OTP = "otp";
    private final String USERNAME = "username";
    private final String PERMISSION_CODE = "premission_code";
    /**
     * This key holds the boolean written by setIsThaiLanguage; it is separate from IS_TH, so the
     * two flags can disagree.
     */
    private final String LANGUAGE = "language";
    private final String FACEBOOK_TOKEN = "facebook_token";
    private final String VIDEO_STATUS = "video_status";
    private final String CHANNEL_ID = "channel_id";
    private final String FULLSCREEN = "fullscreen";
    private final String VIDEO_ASPECT_RATIO = "video_aspect_ration";
    private final String FACEBOOK_ID = "facebookID";
    private final String FACEBOOK_NAME = "facebookName";
    private final String FACEBOOK_DOB = "facebookDOB";
    private final String FACEBOOK_GENDER = "facebookGender";
    private final String FACEBOOK_EMAIL = "facebookEmail";
    private final String MEMBER_PHONE = "member_phone";
    private final String DEVICE_STATUS = "device_status";
    private final String EMAIL = "email";
    private final String EXPIRED_DATE = "expireDate";
    private final String LAST_CHANNEL_UPDATE = "lastChUpdate";
    private final String LAST_EPG_UPDATE = "lastEpgUpdate";
    /**
     * IS_HIGH and IS_TH default to true when unset, while every other boolean here defaults to
     * false.
     */
    private final String IS_HIGH = "is_hi";
    private final String IS_TH = "is_th";

    /**
     * Opened once in the constructor and used by every getter and setter.
     */
    private SharedPreferences preference = null;

    private Context context = null;

    /**
     * MODE_PRIVATE restricts the file to this app; an object built here shares the file with the
     * singleton.
     */
    public AppPreference(Context context) {
        this.context = context;
        preference = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Every call after the first returns the same object, so the Context of the first caller is
     * the one that stays referenced.
     */
    public static AppPreference getInstance(Context context) {
        if (appPreference == null) {
            appPreference = new AppPreference(context);
        }
        return appPreference;
    }

    public void setDatabaseStatus(boolean status) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(DATABASE_STATUS, status);
        // commit writes to disk synchronously on the calling thread, and every setter in this
        // class follows the same pattern, so each call blocks until the write finishes.
        editor.commit();
    }

    public boolean getDatabaseStatus() {
        // Reads false until setDatabaseStatus has been called at least once.
        boolean status = preference.getBoolean(DATABASE_STATUS, false);
        return status;
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public String getToken() {
        // String getters return "" when the key was never written, so a caller cannot tell an
        // unset value from one that was stored as an empty string.
        String token = preference.getString(TOKEN, "");
        return token;
    }

    public void setLoginStatus(boolean status) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(LOGIN_STATUS, status);
        editor.commit();
    }

    public boolean getLoginStatus() {
        boolean status = preference.getBoolean(LOGIN_STATUS, false);
        return status;
    }

    public void setDeviceID(String deviceID) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DEVICE_ID, deviceID);
        editor.commit();
    }

    public String getDeviceID() {
        String deviceID = preference.getString(DEVICE_ID, "");
        return deviceID;
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(PHONE, phone);
        editor.commit();
    }

    public String getPhone() {
        String phone = preference.getString(PHONE, "");
        return phone;
    }

    public void setOTP(String otp) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(OTP, otp);
        editor.commit();
    }

    public String getOTP() {
        String otp = preference.getString(OTP, "");
        return otp;
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(USERNAME, username);
        editor.commit();
    }

    public String getUsername() {
        String username = preference.getString(USERNAME, "");
        return username;
    }

    public void setPermissionCode(String code) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(PERMISSION_CODE, code);
        editor.commit();
    }

    public String getPermissionCode() {
        String code = preference.getString(PERMISSION_CODE, "");
        return code;
    }

    /**
     * Stores the language choice under the LANGUAGE key as a boolean.
     */
    public void setIsThaiLanguage(boolean isThaiLanguage) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(LANGUAGE, isThaiLanguage);
        editor.commit();
    }

    public boolean getIsThaiLanguage() {
        boolean isThaiLanguage = preference.getBoolean(LANGUAGE, false);
        return isThaiLanguage;
    }

    public void setFacebookToken(String facebookToken) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_TOKEN, facebookToken);
        editor.commit();
    }

    public String getFacebookToken() {
        String facebookToken = preference.getString(FACEBOOK_TOKEN, "");
        return facebookToken;
    }

    public void setVideoStatus(boolean status) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(VIDEO_STATUS, status);
        editor.commit();
    }

    public boolean getVideoStatus() {
        boolean status = preference.getBoolean(VIDEO_STATUS, false);
        return status;
    }

    public void setIsFullscreen(boolean status) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(FULLSCREEN, status);
        editor.commit();
    }

    public boolean getIsFullscreen() {
        boolean status = preference.getBoolean(FULLSCREEN, false);
        return status;
    }

    public void setVideoAspectRatio(float ratio) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putFloat(VIDEO_ASPECT_RATIO, ratio);
        editor.commit();
    }

    public float getVideoAspectRatio() {
        // Defaults to 1.0F, a square ratio, when no ratio was ever stored.
        float ratio = preference.getFloat(VIDEO_ASPECT_RATIO, 1.0F);
        return ratio;
    }

    public void setChannelID(String channelID) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(CHANNEL_ID, channelID);
        editor.commit();
    }

    public String getChannelID() {
        String channelID = preference.getString(CHANNEL_ID, "");
        return channelID;
    }

    public void setScreenWidth(int width) {
        // Logs each value at debug level before saving it; setScreenHeight does the same.
        Log.d("AISLiveTVSlideMenu", "SetScreenWidth: " + width);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(SCREEN_WIDTH, width);
        editor.commit();
    }

    public int getScreenWidth() {
        // Defaults to 480 when unset. MyThread uses this value, together with the 320 height
        // default below, as the portrait video box size.
        int width = preference.getInt(SCREEN_WIDTH, 480);
        return width;
    }

    public void setScreenHeight(int height) {
        Log.d("AISLiveTVSlideMenu", "SetScreenHeight: " + height);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(SCREEN_HEIGHT, height);
        editor.commit();
    }

    public int getScreenHeight() {
        int height = preference.getInt(SCREEN_HEIGHT, 320);
        return height;
    }

    public void setFacebookID(String id) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_ID, id);
        editor.commit();
    }

    public String getFacebookID() {
        String id = preference.getString(FACEBOOK_ID, "");
        return id;
    }

    public void setFacebookName(String name) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_NAME, name);
        editor.commit();
    }

    public String getFacebookName() {
        String name = preference.getString(FACEBOOK_NAME, "");
        return name;
    }

    public void setFacebookEmail(String email) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_EMAIL, email);
        editor.commit();
    }

    public String getFacebookEmail() {
        String email = preference.getString(FACEBOOK_EMAIL, "");
        return email;
    }

    public void setFacebookDOB(String dob) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_DOB, dob);
        editor.commit();
    }

    public String getFacebookDOB() {
        String dob = preference.getString(FACEBOOK_DOB, "");
        return dob;
    }

    public void setFacebookGender(String gender) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(FACEBOOK_GENDER, gender);
        editor.commit();
    }

    public String getFacebookGender() {
        String gender = preference.getString(FACEBOOK_GENDER, "");
        return gender;
    }

    public void setMemberPhone(String memberPhone) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(MEMBER_PHONE, memberPhone);
        editor.commit();
    }

    public String getMemberPhone() {
        String memberPhone = preference.getString(MEMBER_PHONE, "");
        return memberPhone;
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(EMAIL, email);
        editor.commit();
    }

    public String getEmail() {
        String email = preference.getString(EMAIL, "");
        return email;
    }

    public void setExpiredDate(String expiredDate) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(EXPIRED_DATE, expiredDate);
        editor.commit();
    }

    public String getExpiredDate() {
        String expiredDate = preference.getString(EXPIRED_DATE, "");
        return expiredDate;
    }

    public void setDeviceStatus(String deviceStatus) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(DEVICE_STATUS, deviceStatus);
        editor.commit();
    }

    public String getDeviceStatus() {
        String deviceStatus = preference.getString(DEVICE_STATUS, "");
        return deviceStatus;
    }

    public void setLastChannelUpdate(String lastChannelUpdate) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(LAST_CHANNEL_UPDATE, lastChannelUpdate);
        editor.commit();
    }

    public String getLastChannelUpdate() {
        String lastChannelUpdate = preference.getString(LAST_CHANNEL_UPDATE, "");
        return lastChannelUpdate;
    }

    public void setLastEPGUpdate(String lastEPGUpdate) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(LAST_EPG_UPDATE, lastEPGUpdate);
        editor.commit();
    }

    public String getLastEPGUpdate() {
        String lastEPGUpdate = preference.getString(LAST_EPG_UPDATE, "");
        return lastEPGUpdate;
    }

    public void setIsHigh(boolean isHigh) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_HIGH, isHigh);
        editor.commit();
    }

    public boolean getIsHigh() {
        // Reads true until setIsHigh(false) is stored.
        boolean isHigh = preference.getBoolean(IS_HIGH, true);
        return isHigh;
    }

    public void setIsTH(boolean isTH) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(IS_TH, isTH);
        editor.commit();
    }

    public boolean getIsTH() {
        // Like getIsHigh, this reads true while the key is absent.
        boolean isTH = preference.getBoolean(IS_TH, true);
        return isTH;
    }
}
