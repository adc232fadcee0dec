/*
 * Loads the class list from the server set in BaseApplication, sending only the stored token. The
 * request is tagged with this model. The onDestroy that the interface requires is not defined
 * here, so it comes from BaseModle.
 */
package cn.com.telnevan.gk_anhui.modle.qg;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;
import cn.com.telnevan.gk_anhui.modle.i.IClassModel;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

/**
 * <p>
 * 课程列表
 * </p>
 *
 */
public class QGClassModel extends BaseModle implements IClassModel {

    @Override
    public Observable<List<ClassBean>> getClassData() {
        // The anonymous JsonConvert subclass keeps its type argument at runtime. The converter
        // therefore unwraps BaseResponse, and the Observable emits just the list, or an
        // IllegalStateException when success is false.
        return OkGo.<BaseResponse<List<ClassBean>>>post(BaseApplication.getInstance().getServer() + Urls.URL_CLASS).tag(this)
                .params("token", EduSharedPreferences.getToken())
                .getCall(new JsonConvert<BaseResponse<List<ClassBean>>>() {
                }, RxAdapter.create());
    }
}
