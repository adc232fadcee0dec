/*
 * Fetches courseware details for one class and returns the unwrapped CoursewareBean as an
 * Observable. It posts the stored token together with the cid, eid and name it is given.
 */
package cn.com.telnevan.gk_anhui.modle.qg;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;
import cn.com.telnevan.gk_anhui.modle.i.ICoursewareModelNew;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

/**
 * <p>
 * 课件列表
 * </p>
 *
 */
public class QGCoursewareModelNew extends BaseModle implements ICoursewareModelNew {

    @Override
    public Observable<CoursewareBean> getClassData(String cid, String eid, String name) {
        // Parameters are passed on as received, with no checks. JsonConvert takes the data field
        // of the BaseResponse, and a false success flag reaches subscribers as an
        // IllegalStateException carrying the server message.
        return OkGo.<BaseResponse<CoursewareBean>>post(BaseApplication.getInstance().getServer() + Urls.URL_COURSEWARE).tag(this)
                .params("token", EduSharedPreferences.getToken())
                .params("cid", cid)
                .params("eid", eid)
                .params("name", name)
                .getCall(new JsonConvert<BaseResponse<CoursewareBean>>() {
                }, RxAdapter.create());
    }
}
