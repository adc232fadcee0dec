/*
 * Contract for loading one CoursewareBean for a given cid, eid and name, plus an onDestroy hook
 * for the implementer.
 */
package cn.com.telnevan.gk_anhui.modle.i;

import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;

import rx.Observable;

/**
 * <p>
 * 课件列表接口
 * </p>
 *
 */
public interface ICoursewareModelNew {
    Observable<CoursewareBean> getClassData(String cid, String eid, String name);

    void onDestroy();
}
