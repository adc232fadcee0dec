/*
 * Interface for page views that receive the presenter driving them through setPresenter.
 */
package cn.com.telnevan.gk_anhui.base;

/**
 * =====================================================
 * <p/>
 * 描述：基础页面View接口
 * <p/>
 * =====================================================
 */
public interface BaseView<T extends Object> {
    void setPresenter(T presenter);
}
