/*
 * Contract for loading the class list as an Observable of ClassBean items, plus an onDestroy hook.
 */
package cn.com.telnevan.gk_anhui.modle.i;

import cn.com.telnevan.gk_anhui.bean.main.ClassBean;

import java.util.List;

import rx.Observable;

/**
 * <p>
 * 课程列表接口
 * </p>
 *
 */
public interface IClassModel {
    Observable<List<ClassBean>> getClassData();

    void onDestroy();
}
