/*
 * Base for models whose OkGo requests are tagged with the model instance, so onDestroy cancels all
 * of that model's requests at once. onDownLoadFile fetches a URL into a given path and reports
 * either the file or a failure to the listener.
 */
package cn.com.telnevan.gk_anhui.base;

import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.utils.FileUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class BaseModle {
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }
    /**
     * 下载文件
     * @param filePath 文件地址（包含文件名）
     */
    public void onDownLoadFile(String url, String filePath, final LoadObjectListener<File> loadObjectListener) {
        String temp_name = FileUtils.getFilename(filePath);
        // The directory is the path with the file name cut off the end. If getFilename gives
        // "b.apk" for "/sdcard/a/b.apk", then 15 − 5 = 10 and the directory is "/sdcard/a/".
        String dir = filePath.substring(0, filePath.length() - temp_name.length());
        OkGo.get(url).tag(this).execute(new FileCallback(dir, temp_name) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // A null file still counts as a failure and is reported with the response only.
                if (null == file)
                    loadObjectListener.onFail(response);
                else
                    loadObjectListener.onSuccess(file);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // When there is no exception, an empty string is passed as the message.
                loadObjectListener.onFail(response, null != e ? e.getMessage() : "");
            }
        });
    }


}
