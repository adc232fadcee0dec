/*
 * Downloads the package whose URL arrives as the "url" extra into the app cache directory, then
 * asks the system to install it. Each start command begins its own download through one shared
 * BaseModle. Success and failure both end with stopSelf. Destroying the service calls the model's
 * onDestroy.
 */
package cn.com.telnevan.gk_anhui.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cn.com.telnevan.gk_anhui.base.BaseModle;
import cn.com.telnevan.gk_anhui.listener.LoadObjectListener;
import cn.com.telnevan.gk_anhui.utils.FileUtils;
import cn.com.telnevan.gk_anhui.utils.ToastUtils;

import java.io.File;

import okhttp3.Response;

/**
 * 下载安装包（extra "url"），完成后交给系统安装
 */
public class DownloadService extends Service {
    private BaseModle modle = new BaseModle();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        // The file name is the part after the last '/' of the URL, so two URLs with the same
        // ending share one cache file.
        File file = new File(getCacheDir(), FileUtils.getFilename(url));
        modle.onDownLoadFile(url, file.getAbsolutePath(), new LoadObjectListener<File>() {
            @Override
            public void onSuccess(File apk, Object... o) {
                // A FileProvider content URI with the authority "package name + .fileprovider" is
                // handed to the installer instead of a file path.
                Uri uri = FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileprovider", apk);
                // NEW_TASK is required because the activity is started from a service context; the
                // read-grant flag lets the installer open the content URI.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                stopSelf();
            }

            @Override
            public void onFail(Response response, Object... o) {
                ToastUtils.showToast(DownloadService.this, "下载失败");
                stopSelf();
            }
        });
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // redo the download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        modle.onDestroy();
        super.onDestroy();
    }
}
