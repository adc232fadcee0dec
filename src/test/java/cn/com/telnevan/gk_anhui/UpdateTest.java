/*
 * Exercises the update check on the main screen. When the server offers version 1.1, a dialog
 * shows the version and release notes. Confirming starts DownloadService with the package address,
 * and the service writes the package to the cache directory, opens the installer and stops itself.
 * With the installed version code raised to 2, an explicit check shows only a toast and no dialog.
 */
package cn.com.telnevan.gk_anhui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import cn.com.telnevan.gk_anhui.activity.MainActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;
import cn.com.telnevan.gk_anhui.presenter.UpdateAppPresenter;
import cn.com.telnevan.gk_anhui.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstallsThePackage() throws Exception {
        login("3401", "zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check runs on its own once MainActivity starts and answers asynchronously, so the
        // test waits for the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertNotNull(findByText(root, "发现新版本：1.1"));
        // The release notes are matched as one string, including the line breaks and the trailing
        // one.
        assertNotNull(findByText(root, "课件学习支持离线记录学习时间\n修正考试计时的问题\n"));

        findByText(root, "立即更新").performClick();
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("https://downloads.example/download/android/gk_qg_1.1.apk", download.getStringExtra("url"));

        // The service is created and given the start intent by hand, with no flags and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Intent install = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A non-empty file, named after the last part of the address, shows that the download body
        // was written.
        assertTrue(new File(BaseApplication.getInstance().getCacheDir(), "gk_qg_1.1.apk").length() > 0);
    }

    @Test
    public void noNewerVersionShowsNothingOrTellsSoWhenAsked() throws Exception {
        PackageInfo info = shadowOf(BaseApplication.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(BaseApplication.getInstance().getPackageName());
        // Raising the installed version code to 2 is enough for the check to find no newer
        // version.
        info.versionCode = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // start(true) asks for the check explicitly; the expected answer is a toast, with no
        // dialog from either check.
        new UpdateAppPresenter(main).start(true);
        waitFor(() -> "恭喜您，已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
