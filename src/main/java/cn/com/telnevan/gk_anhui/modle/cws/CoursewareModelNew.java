/*
 * Implements ICoursewareModelNew by POSTing a course's identifiers, together with the stored login
 * token, to the server's courseware endpoint. It returns the parsed CoursewareBean as an
 * Observable.
 */
package cn.com.telnevan.gk_anhui.modle.cws;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.cws.course_info.CoursewareBean;
import cn.com.telnevan.gk_anhui.modle.i.ICoursewareModelNew;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

public class CoursewareModelNew extends BaseModle implements ICoursewareModelNew {


    @Override
    public Observable<CoursewareBean> getClassData(String cid, String eid, String cname) {
        String url=BaseApplication.getInstance().getServer()+ Urls.URL_COURSEWARE;
        PostRequest quest=OkGo.post(url);
        quest.tag(this);
        // The token is read from EduSharedPreferences at call time, so callers supply only cid,
        // eid and cname.
        quest.params("token", EduSharedPreferences.getToken());
        quest.params("cid",cid);
        quest.params("eid",eid);
        quest.params("cname",cname);
        return quest.getCall(new JsonConvert<BaseResponse<CoursewareBean>>(){},RxAdapter.create());
    }
}
