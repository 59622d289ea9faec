package com.velrerio.keps.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrerio.keps.constants.ApplicationConstant;
import com.velrerio.keps.constants.SharedPrefConstant;

public class SharedPrefHelper {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPrefHelper(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Long getFbId() {
        return sharedPreferences.getLong("facebook_id", -1L);
    }

    public void saveUserIdAndToken(Long userId, String token) {
        editor = sharedPreferences.edit();
        editor.putLong("user_id", userId);
        editor.putString("token", token);
        editor.apply();
    }

    public Long getUserId() {
        return sharedPreferences.getLong("user_id", -1L);
    }

    public String getToken() {
        return sharedPreferences.getString("token", "");
    }

    public void saveFBInfo(Long id, String name, String mail) {
        editor = sharedPreferences.edit();
        editor.putLong("facebook_id", id);
        editor.putString("facebook_name", name);
        editor.putString("facebook_mail", mail);
        editor.apply();
    }

    public String getFBName() {
        return sharedPreferences.getString("facebook_name", "");
    }

    public void saveFBLogin(boolean login) {
        editor = sharedPreferences.edit();
        editor.putBoolean("fb_login", login);
        editor.apply();
    }

    public boolean getFBLogin() {
        return sharedPreferences.getBoolean("fb_login", false);
    }

    public void clearData() {
        editor = sharedPreferences.edit();
        editor.putBoolean("fb_login", false);
        editor.putLong("facebook_id", ApplicationConstant.DEFAULT_FB_ID);
        editor.putLong("user_id", ApplicationConstant.DEFAULT_USER_ID);
        editor.commit();
    }

    public void savePushToken(String token) {
        editor = sharedPreferences.edit();
        editor.putString(SharedPrefConstant.PUSH_TOKEN, token);
        editor.commit();
    }

    public String getPushToken() {
        return sharedPreferences.getString(SharedPrefConstant.PUSH_TOKEN, "");
    }

    public void clearFBInfo() {
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        editor.apply();
    }
}
