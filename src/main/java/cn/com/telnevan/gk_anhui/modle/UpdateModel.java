/*
 * Checks for an app update with a GET to the fixed update URL. It hands the parsed APPUpdateBean,
 * or the failed response, to the caller's listener. The request is tagged with this model
 * instance.
 */
package cn.com.telnevan.gk_anhui.modle;

import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.bean.APPUpdateBean;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.okhttp.JsonCallback;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检查更新
 */
public class UpdateModel extends BaseModle {

    public void checkUpdate(final LoadObjectListener<APPUpdateBean> listener) {
        // Unlike the class list request, this URL is not prefixed with the school server address.
        OkGo.get(Urls.URL_UPDATE).tag(this).execute(new JsonCallback<APPUpdateBean>(APPUpdateBean.class) {
            @Override
            public void onSuccess(APPUpdateBean appUpdateBean, Call call, Response response) {
                listener.onSuccess(appUpdateBean);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // super.onError runs first, so JsonCallback's own error handling happens before
                // the listener is told of the failure.
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
    }
}
