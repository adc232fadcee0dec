/*
 * Fetches the class list from the current school's server as an Rx Observable. The request is a
 * POST to the school server base plus the class path. It carries the saved token and is tagged
 * with this model instance. Its JSON body goes through JsonConvert with BaseResponse of a
 * ClassBean list as the type.
 */
package cn.com.telnevan.gk_anhui.modle;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.main.ClassBean;
import cn.com.telnevan.gk_anhui.modle.i.IClassModel;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.Observable;

/**
 * <p>
 * 班级列表
 * </p>
 */
public class ClassModel extends BaseModle implements IClassModel {

    @Override
    public Observable<List<ClassBean>> getClassData() {
        String url = BaseApplication.getInstance().getServer() + Urls.URL_CLASS;
        PostRequest quest = OkGo.post(url);
        quest.tag(this);
        // The token is read at call time, so a log-in saved later is picked up; with none saved,
        // an empty string is sent.
        quest.params("token", EduSharedPreferences.getToken());
        // The empty braces make an anonymous subclass, which keeps the generic response type
        // available at runtime for conversion.
        return quest.getCall(new JsonConvert<BaseResponse<List<ClassBean>>>() {}, RxAdapter.create());
    }
}
