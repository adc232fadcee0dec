/*
 * Minimal presenter contract with start and onDestroy hooks for views to call.
 */
package cn.com.telnevan.gk_anhui.base;

/**
 * 基础Presenter接口
 */
public interface BasePresenter {
    void start();

    void onDestroy();
}
