/*
 * Logs a user in by posting the name, the password, school details and a signature key. The school
 * details come from the school info held by BaseApplication. The Observable emits the data string
 * of the login response.
 */
package cn.com.telnevan.gk_anhui.modle.qg;

import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.dao.SchoolInfo;
import cn.com.telnevan.gk_anhui.okhttp.JsonConvert;
import cn.com.telnevan.gk_anhui.utils.AppUtils;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

/**
 * <p>
 * 登录
 * </p>
 *
 */
public class QGLoginModel extends BaseModle {

    public Observable<String> onLogin(String name, String password) {

        String province_id;
        String school_id;
        String type;
        // With no school info selected, province, school and type are all sent as empty strings.
        SchoolInfo info = BaseApplication.getInstance().getSchoolInfo();
        province_id = info == null ? "" : info.getProvince_id();
        school_id = info == null ? "" : info.getSchool_id();
        type = info == null ? "" : info.getType();
        // The key is an MD5 of the fields joined with a fixed suffix. The join puts school before
        // province, unlike the parameter order below; for example u1, p1, s, p, t hashes u1p1spt
        // plus the suffix.
        String val = name + password + school_id + province_id + type + "LOGIN_SALT_PLACEHOLDER";
        String key = AppUtils.MD5(val);
        return OkGo.<BaseResponse<String>>post(BaseApplication.getInstance().getServer() + Urls.URL_LOGIN).tag(this)
                .params("uname", name)
                .params("pword", password)
                .params("key", key)
                .params("province_id", province_id)
                .params("school_id", school_id)
                .params("type", type)
                .getCall(new JsonConvert<BaseResponse<String>>() {
                }, RxAdapter.create());
    }
}
