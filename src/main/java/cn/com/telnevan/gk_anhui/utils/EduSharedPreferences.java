/*
 * Static string key-value access to one private preferences file, looked up through the
 * application instance on every call.
 */
package cn.com.telnevan.gk_anhui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.telnevan.gk_anhui.base.BaseApplication;

/**
 * 本地保存的登录信息，未保存的键返回 ""
 */
public class EduSharedPreferences {
    private static final String NAME = "gk_edu";

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // The log-in token saved under "token"; an empty string when none has been saved or after
        // clear.
        return getValue("token");
    }

    public static String getValue(String key) {
        return sp().getString(key, "");
    }

    public static void saveValue(String key, String value) {
        // commit writes synchronously, so the value is on disk before this returns.
        sp().edit().putString(key, value).commit();
    }

    public static void clear() {
        // Removes every key, the token included.
        sp().edit().clear().commit();
    }
}
