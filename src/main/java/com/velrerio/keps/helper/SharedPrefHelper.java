/*
 * Keeps login state in the app's default shared preferences: the Facebook id, name and mail, the
 * user id and token, a login flag and the push token. Each save opens a new editor in the shared
 * editor field. apply writes in the background, while commit blocks until the write is done.
 */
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

    /**
     * Returns DEFAULT_FB_ID when no Facebook id has been saved yet.
     */
    public Long getFbId() {
        return sharedPreferences.getLong(SharedPrefConstant.FB_ID, ApplicationConstant.DEFAULT_FB_ID);
    }

    /**
     * userId is unboxed by putLong, so passing null throws a NullPointerException.
     */
    public void saveUserIdAndToken(Long userId, String token) {
        editor = sharedPreferences.edit();
        editor.putLong(SharedPrefConstant.USER_ID, userId);
        editor.putString(SharedPrefConstant.TOKEN, token);
        editor.apply();
    }

    public Long getUserId() {
        return sharedPreferences.getLong(SharedPrefConstant.USER_ID, ApplicationConstant.DEFAULT_USER_ID);
    }

    public String getToken() {
        // The empty string stands for a token that was never saved.
        return sharedPreferences.getString(SharedPrefConstant.TOKEN, "");
    }

    public void saveFBInfo(Long id, String name, String mail) {
        editor = sharedPreferences.edit();
        editor.putLong(SharedPrefConstant.FB_ID, id);
        editor.putString(SharedPrefConstant.FB_NAME, name);
        editor.putString(SharedPrefConstant.FB_MAIL, mail);
        editor.apply();
    }

    public String getFBName() {
        return sharedPreferences.getString(SharedPrefConstant.FB_NAME, "");
    }

    public void saveFBLogin(boolean login) {
        editor = sharedPreferences.edit();
        editor.putBoolean(SharedPrefConstant.FB_LOGIN, login);
        editor.apply();
    }

    public boolean getFBLogin() {
        return sharedPreferences.getBoolean(SharedPrefConstant.FB_LOGIN, false);
    }

    /**
     * Resets only the login flag and the two ids to their defaults; the token, name, mail and push
     * token stay. commit makes the reset finish before the method returns.
     */
    public void clearData() {
        editor = sharedPreferences.edit();
        editor.putBoolean(SharedPrefConstant.FB_LOGIN, false);
        editor.putLong(SharedPrefConstant.FB_ID, ApplicationConstant.DEFAULT_FB_ID);
        editor.putLong(SharedPrefConstant.USER_ID, ApplicationConstant.DEFAULT_USER_ID);
        editor.commit();
    }

    /**
     * commit writes synchronously, so the push token is on disk when this method returns.
     */
    public void savePushToken(String token) {
        editor = sharedPreferences.edit();
        editor.putString(SharedPrefConstant.PUSH_TOKEN, token);
        editor.commit();
    }

    public String getPushToken() {
        return sharedPreferences.getString(SharedPrefConstant.PUSH_TOKEN, "");
    }

    /**
     * clear removes every key in the default preferences file, push token included, not only the
     * Facebook fields.
     */
    public void clearFBInfo() {
        editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        editor.apply();
    }
}
