/*
 * Picks the first screen from stored app state and closes itself so Back never returns here.
 * Missing school info always leads to the scanner, even with a stored login; with a school, a
 * stored login opens the main screen, otherwise the login screen.
 */
package cn.com.telnevan.gk_anhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.telnevan.gk_anhui.activity.qg.QGLoginActivity;
import cn.com.telnevan.gk_anhui.activity.qg.ScannerNoteActivity;
import cn.com.telnevan.gk_anhui.base.BaseApplication;

/**
 * 启动页：已登录进入首页，已有学校进入登录，否则扫描学校二维码
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication app = BaseApplication.getInstance();
        Class<?> next;
        if (app.getSchoolInfo() == null) {
            next = ScannerNoteActivity.class;
        } else if (app.isLogin()) {
            next = MainActivity.class;
        } else {
            next = QGLoginActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
