/*
 * Loads exam data for the signed-in user: the exam course list, the exams under an exam plan,
 * final exams, a test record and the raw text of a study address. Server endpoints combine
 * BaseApplication's server, a Urls constant and the token from EduSharedPreferences. loadtestUrl
 * and startExam instead request whatever absolute URL the caller supplies. Every request is tagged
 * with this instance.
 */
package cn.com.telnevan.gk_anhui.modle.exam;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.exam.ExamCourseDataBean;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;
import cn.com.telnevan.gk_anhui.bean.exam.ExamRecord;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

public class ExamCourseListModel extends BaseModle {

    public Observable<List<ExamCourseDataBean>> loadExamCourse() {
        // The token is appended directly after URL_EXAM_COURSE, so that constant has to end
        // exactly where the token value begins, such as an open query parameter.
        String url= BaseApplication.getInstance().getServer()+ Urls.URL_EXAM_COURSE+ EduSharedPreferences.getToken();
        GetRequest quest=OkGo.get(url);
        quest.tag(this);
        return quest.getCall(new JsonConvert<BaseResponse<List<ExamCourseDataBean>>>(){}, RxAdapter.create());
    }

    public Observable<List<ExamDataBean>> loadEplanid(String eplanid) {
        // Both URLs are built, but only one is used. The GET form appends token and eplanid as
        // query text after URL_EXAM_EPLANID, so the leading & assumes that constant already
        // carries a query.
        String getUrl= BaseApplication.getInstance().getServer()+ Urls.URL_EXAM_EPLANID+"&token="+EduSharedPreferences.getToken()+"&eplanid="+eplanid;
        String postUrl= BaseApplication.getInstance().getServer()+ Urls.URL_EXAM_EPLANID;
        // The AnHui deployment gets the query-string GET; every other deployment POSTs the same
        // two values as form parameters to the bare endpoint.
        if (BaseApplication.getInstance().isAnHui()){
            GetRequest quest=OkGo.get(getUrl);
            quest.tag(this);
            return quest.getCall(new JsonConvert<BaseResponse<List<ExamDataBean>>>(){}, RxAdapter.create());
        }
        PostRequest quest=OkGo.post(postUrl);
        quest.params("token",EduSharedPreferences.getToken());
        quest.params("eplanid",eplanid);
        quest.tag(this);
        return quest.getCall(new JsonConvert<BaseResponse<List<ExamDataBean>>>(){}, RxAdapter.create());
    }

    public Observable<ExamRecord> loadtestUrl(String testUrl) {
        GetRequest quest=OkGo.get(testUrl);
        quest.tag(this);
        // The body is parsed straight into ExamRecord, without the BaseResponse wrapper the server
        // endpoints use.
        return quest.getCall(new JsonConvert<ExamRecord>(){}, RxAdapter.create());
    }

    public Observable<String> startExam(String stu_study) {
        GetRequest quest=OkGo.get(stu_study);
        quest.tag(this);
        // StringConvert hands the body back as unparsed text.
        return quest.getCall(new StringConvert(){}, RxAdapter.create());
    }

    public Observable<List<ExamDataBean>> loadFinal(String eplanid) {
        String url=BaseApplication.getInstance().getServer()+ Urls.URL_FINAL_EXAM;
        PostRequest quest=OkGo.post(url);
        quest.params("token",EduSharedPreferences.getToken());
        quest.params("eplanid",eplanid);
        quest.tag(this);
        return quest.getCall(new JsonConvert<BaseResponse<List<ExamDataBean>>>(){}, RxAdapter.create());
    }
}
