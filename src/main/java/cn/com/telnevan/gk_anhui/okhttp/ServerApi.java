/*
 * Static request helpers that set no tag. Each one posts to or gets from the server set in
 * BaseApplication and returns an Observable of the unwrapped BaseResponse data through
 * JsonConvert.
 */
package cn.com.telnevan.gk_anhui.okhttp;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.bean.CollegesBean;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.io.File;
import java.util.List;

import rx.Observable;

public class ServerApi {

    /**
     * Sends the credentials with a school value and no token; the Observable emits the data string
     * of the login reply.
     */
    public static Observable<String> login(String uname, String pword, String school) {
        return OkGo.<BaseResponse<String>>post(BaseApplication.getInstance().getServer() + Urls.URL_LOGIN)
                .params("uname", uname)
                .params("pword", pword)
                .params("school", school)
                .getCall(new JsonConvert<BaseResponse<String>>() {
                }, RxAdapter.create());
    }


    /**
     * Sends the files as multipart parts named file, alongside pid, token and come_from. A
     * successful reply emits the Boolean taken from data.
     */
    public static Observable<Boolean> uploadImg(String pid, String come_from, List<File> files) {
        return OkGo.<BaseResponse<Boolean>>post(BaseApplication.getInstance().getServer() + Urls.URL_UPLOAD_IMG)
                .addFileParams("file", files)
                .params("pid", pid)
                .params("token", EduSharedPreferences.getToken())
                .params("come_from", come_from)
                .getCall(new JsonConvert<BaseResponse<Boolean>>() {
                }, RxAdapter.create());
    }

    /**
     * A plain GET with no parameters and no token, emitting the list of CollegesBean.
     */
    public static Observable<List<CollegesBean>> getColleges() {
        return OkGo.<BaseResponse<List<CollegesBean>>>get(BaseApplication.getInstance().getServer() + Urls.URL_GET_COLLEGES)
                .getCall(new JsonConvert<BaseResponse<List<CollegesBean>>>(){}, RxAdapter.create());
    }
}
