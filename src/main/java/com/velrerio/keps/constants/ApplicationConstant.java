/*
 * Gathers shared settings for the app: the server base URL and links built from it, default ids,
 * page size, list mode values and scroll directions.
 */
package com.velrerio.keps.constants;

public class ApplicationConstant {
  /**
   * Read once when the class loads, from the keps.base.url system property, with the built-in URL
   * as the fallback.
   */
  public static final String BASE_URL = System.getProperty("keps.base.url", "http://203.0.113.10:8080/KepsServer/resources");
  public static String FB_LINK = "http://graph.facebook.com/%s/picture?type=large";
  public static final Long DEFAULT_FB_ID = -1L;
  public static final Long DEFAULT_USER_ID = -1L;
  public static final String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
  public static final int INVALID_USER_ID = 10;
  public static final int DEFAULT_PAGE_SIZE = 20;
  public static final int NEW = 0;
  public static final int TREND = 1;
  public static final int ALL = 2;
  public static final int DEFAULT_ERROR_CODE = -1;

  /**
   * For example, capsId 42 gives BASE_URL followed by /file/id/42.
   */
  public static String getCapsLink(int capsId) {
    return BASE_URL + "/file/id/" + capsId;
  }

  /**
   * Scroll direction
   */
  public enum DIRECTION {
    NEWEST, NEXT, PRIOR
  }
}
