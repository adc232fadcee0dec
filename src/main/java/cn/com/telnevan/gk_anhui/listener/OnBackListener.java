/*
 * Single no-argument callback through which a back action is reported.
 */
package cn.com.telnevan.gk_anhui.listener;

public interface OnBackListener {
    void onBackListener();
}
