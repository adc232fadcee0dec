/*
 * Builds the course-list URL from the configured server address and the stored token, then returns
 * the GET request as an Observable whose body is parsed through a BaseResponse wrapper around a
 * Course list.
 */
package cn.com.telnevan.gk_anhui.modle.cws;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.cws.Course;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx.RxAdapter;
import com.orhanobut.logger.Logger;

import java.util.List;

import rx.Observable;

public class CourseModel extends BaseModle {

    public Observable<List<Course>> getCourseData() {
        // Urls.URL_CURRICULUM is used as a format pattern: String.format fills its placeholder
        // with the token after the server prefix has been joined on.
        String url=String.format(BaseApplication.getInstance().getServer()+ Urls.URL_CURRICULUM,EduSharedPreferences.getToken());
        Logger.i("课程列表："+url);
        GetRequest quest= OkGo.get(url);
        quest.tag(this);
        return quest.getCall(new JsonConvert<BaseResponse<List<Course>>>(){}, RxAdapter.create());
    }
}
