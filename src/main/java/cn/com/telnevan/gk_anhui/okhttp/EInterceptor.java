/*
 * Intercepts OkHttp calls. It rebuilds form POST bodies with the stored token appended, sends the
 * request, and checks JSON replies for a 401 failure, which sends the user back to a login screen.
 * A JSON body is read into a string once and reattached, so later stages can still consume it.
 * reLogin is a separate synchronous path: it posts the saved user name and password and stores the
 * token that comes back.
 */
package cn.com.telnevan.gk_anhui.okhttp;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.telnevan.gk_anhui.activity.LoginActivity;
import cn.com.telnevan.gk_anhui.activity.qg.QGLoginActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.bean.BaseResponse;
import cn.com.telnevan.gk_anhui.utils.EduSharedPreferences;
import cn.com.telnevan.gk_anhui.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.ProgressRequestBody;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**<p>
* 拦截器
* </p>
*/
public class EInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = EduSharedPreferences.getToken();
        // The rebuilt body is used only for POST. It is null only when copying the fields out of
        // the old body failed.
        FormBody body = getRequestBody(token, chain.request());
        //新的带有token的请求
        Request request;
        // When that copy failed, the original request is sent unchanged.
        if (chain.request().method().equals("POST") && body != null) {
            request = chain.request().newBuilder().post(body).build();
        } else {
            request = chain.request();
        }
        Response response = chain.proceed(request);
        String bodyString;
        String contentType = response.header("Content-Type");
        // Only JSON responses are inspected; all others pass through untouched.
        if (contentType != null && contentType.startsWith("application/json")) {
            // string() consumes the stream, so a fresh ResponseBody is built from the same text
            // and content type to replace it.
            bodyString = response.body().string();
            ResponseBody responseBody = ResponseBody.create(MediaType.parse(contentType), bodyString);
            try {
                BaseResponse serverResponse = JSON.parseObject(bodyString, BaseResponse.class);
                // The session counts as expired only when success is false and message is exactly
                // the string 401. The response is still returned to the caller after the login
                // screen has been started.
                if (!serverResponse.success && "401".equals(serverResponse.message)) {
                    toLogin();
                }
                response = response.newBuilder().body(responseBody).build();
            } catch (Exception e) {
                e.printStackTrace();
                response = response.newBuilder().body(responseBody).build();
            }
        }
        return response;
    }

    //获得一个新的FormBody
    private FormBody getRequestBody(String token, Request request) {
        FormBody.Builder newFormBody = new FormBody.Builder();
        if (request.body() instanceof ProgressRequestBody) {
            ProgressRequestBody body = (ProgressRequestBody) request.body();
            // The wrapped FormBody is read by reflection from the second declared field of
            // ProgressRequestBody. Any failure returns null, including a different field order or
            // a field that is not a FormBody.
            Field[] fields = body.getClass().getDeclaredFields();
            FormBody oldFormBody;
            try {
                Field formBodyField = fields[1];
                formBodyField.setAccessible(true);
                oldFormBody = (FormBody) formBodyField.get(body);
                for (int i = 0; i < oldFormBody.size(); i++) {
                    // Names and values are copied in their encoded form so they are not encoded a
                    // second time.
                    newFormBody.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The token is appended after all copied fields.
            newFormBody.add("token", token);
        }
        return newFormBody.build();
    }

    //获取Token
    public String reLogin() {
        // The token stays empty when the credentials are missing or the call throws an
        // IOException.
        String token = "";

        try {
            String uname = EduSharedPreferences.getValue("user_name");
            String pword = EduSharedPreferences.getValue("pass_word");
            // Without saved credentials there is nothing to log in with, so the login screen opens
            // instead.
            if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pword)) {
                toLogin();
                return token;
            }
            OkGo.getInstance();
            // execute() runs the login synchronously on the calling thread. The data field of the
            // reply is taken as the new token and saved under the key token.
            Response response = OkGo.post(BaseApplication.getInstance().getServer() + Urls.URL_LOGIN)
                    .params("uname", uname)
                    .params("pword", pword)
                    .execute();
            BaseResponse serverResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
            token = (String) serverResponse.data;
            EduSharedPreferences.saveValue("token", token);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token;
    }

    private void toLogin() {
        Intent intent;
        // Which login screen opens follows the application's isQG flag.
        if (BaseApplication.getInstance().isQG()) {
            intent = new Intent(BaseApplication.getInstance(), QGLoginActivity.class);
        } else {
            intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
        }
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the existing back stack so the login screen stands alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseApplication.getInstance().startActivity(intent);
        BaseApplication.getInstance().clear();
    }


}
