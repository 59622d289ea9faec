/*
 * Holds the key strings for stored Facebook profile data, the login flag, the user id and the
 * tokens, so code that writes a value and code that reads it use the same key.
 */
package com.velrerio.keps.constants;

/**
 * Constant fields for SharedPreference.
 */
public class SharedPrefConstant {

  public static final String FB_ID = "facebook_id";
  public static final String FB_NAME = "facebook_name";
  public static final String FB_MAIL = "facebook_mail";
  public static final String FB_PHOTO_LINK= "facebook_photo_link";
  public static final String FB_GENDER = "facebook_gender";
  public static final String FB_LOGIN = "fb_login";
  public static final String USER_ID = "user_id";
  public static final String TOKEN = "token";
  /**
   * Unlike the other keys this one is not final, so code that reassigns it changes which key the
   * push token is stored under.
   */
  public static String PUSH_TOKEN = "push_token";
}
