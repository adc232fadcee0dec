/*
 * Opens the greenDAO database and handles schema upgrades without dropping tables.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.telnevan.gk_anhui.green.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级时保留已有数据，只补建新增的表
 */
public class EduGreenDaoOpenHelper extends DaoMaster.OpenHelper {

    public EduGreenDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The true flag creates only tables that do not exist yet, so existing tables and their
        // rows are kept as they are.
        DaoMaster.createAllTables(db, true);
    }
}
