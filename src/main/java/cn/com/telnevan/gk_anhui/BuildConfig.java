/**
 * Automatically generated file. DO NOT MODIFY
 */
package cn.com.telnevan.gk_anhui;

public final class BuildConfig {
  public static final String APPLICATION_ID = "cn.com.telnevan.gk_anhui";
  // Fields from product flavor: gk_qg
  public static final String GK_TAG = "gk_qg";
}
