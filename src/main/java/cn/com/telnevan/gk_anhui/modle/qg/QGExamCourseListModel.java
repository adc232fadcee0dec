/*
 * Overrides the exam course lookup of ExamCourseListModel with a request to the server set in
 * BaseApplication, posting the plan id and the stored token.
 */
package cn.com.telnevan.gk_anhui.modle.qg;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.exam.ExamDataBean;
import cn.com.telnevan.gk_anhui.modle.exam.ExamCourseListModel;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

/**<p>
* 在线考试模型
* </p>
*/
public class QGExamCourseListModel extends ExamCourseListModel {

    @Override
    public Observable<List<ExamDataBean>> loadEplanid(String eplanid) {
        // The request is tagged with this model. The converter unwraps BaseResponse, so
        // subscribers receive the list of ExamDataBean, or an IllegalStateException on failure.
        return OkGo.<BaseResponse<List<ExamDataBean>>>post(BaseApplication.getInstance().getServer() + Urls.URL_EXAM_EPLANID).tag(this)
                .params("eplanid", eplanid)
                .params("token", EduSharedPreferences.getToken())
                .getCall(new JsonConvert<BaseResponse<List<ExamDataBean>>>() {
                }, RxAdapter.create());
    }
}
