/*
 * Issues the courseware network calls. One is a plain GET of a courseware XML address, handed to
 * the caller's string callback. The others are POSTs to the server's assignment-count and
 * URL_LAST_KNOW endpoints, returned as Observables of the parsed data. The POST addresses come
 * from BaseApplication's server, while the XML address is used exactly as given.
 */
package cn.com.telnevan.gk_anhui.modle.cws;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.cws.CountAssignment;
import cn.com.telnevan.gk_anhui.bean.cws.LastKnow;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.StringUtils;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;
import com.orhanobut.logger.Logger;

import rx.Observable;

public class CoursewareModel extends BaseModle {

    public void getCoursewareData(String xmlUrl, StringCallback stringCallback) {
        Logger.i("课程列表："+xmlUrl);
        // Empty addresses and the literal text "null", which is what concatenating a null
        // reference produces, are dropped silently, so the callback never fires for them.
        if (StringUtils.isEmpty(xmlUrl)||"null".equals(xmlUrl))return;
        GetRequest quest= OkGo.get(xmlUrl);
        // Unlike the other methods, this request is untagged and runs at once through the callback
        // instead of being returned as an Observable.
        quest.execute(stringCallback);
    }

    public Observable<CountAssignment> getCountAssignment(String token, String cw_uuid, String cs_uuid) {
        String uri=BaseApplication.getInstance().getServer()+ Urls.URL_COUNTASSIGNMENT;
        PostRequest quest=OkGo.post(uri);
        quest.tag(this);
        quest.params("token",token);
        quest.params("cwid",cw_uuid);
        quest.params("eplanid",cs_uuid);
        return quest.getCall(new JsonConvert<BaseResponse<CountAssignment>>(){}, RxAdapter.create());
    }

    public Observable<LastKnow> getLastKnow(String token, String uuid, String planid) {
        String url=BaseApplication.getInstance().getServer()+ Urls.URL_LAST_KNOW;
        PostRequest quest = OkGo.post(url);
        quest.params("cwareid", uuid);
        quest.params("eplanid", planid);
        quest.params("token", token);
        quest.tag(this);
        return quest.getCall(new JsonConvert<BaseResponse<LastKnow>>() {}, RxAdapter.create());
    }

    /**
     * Sends the same POST with the same parameters as getLastKnow; only the order of the tag and
     * parameter calls differs.
     */
    public Observable<LastKnow> getLastKnowQg(String token, String uuid, String planid) {
        String url=BaseApplication.getInstance().getServer()+ Urls.URL_LAST_KNOW;
        PostRequest quest = OkGo.post(url);
        quest.tag(this);
        quest.params("cwareid", uuid);
        quest.params("eplanid", planid);
        quest.params("token", token);
        return quest.getCall(new JsonConvert<BaseResponse<LastKnow>>() {}, RxAdapter.create());
    }
}
