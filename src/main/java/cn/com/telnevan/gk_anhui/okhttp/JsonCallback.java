/*
 * Base callback that turns an OkGo response body into T. It either returns the raw string or
 * parses the body with fastjson, using a Class or a Type.
 */
package cn.com.telnevan.gk_anhui.okhttp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.orhanobut.logger.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;
    private Type type;

    public JsonCallback() {
        // Reads T from the generic superclass, so this constructor works only in a subclass that
        // names a concrete type argument. clazz is also set when that argument is a plain class.
        Type genType = getClass().getGenericSuperclass();
        type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (type instanceof Class) clazz = (Class<T>) type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        T data = null;
        String s = response.body().string();
        Logger.e(s);
        // An empty body gives null, and so does any status other than 200. String targets get the
        // raw text without parsing.
        if (TextUtils.isEmpty(s)) {
            data = null;
        } else if (response.code() == 200) {
            if (clazz == String.class) {
                data = (T) s;
            } else if (clazz != null) {
                data = JSON.parseObject(s, clazz);
            } else if (type != null) {
                data = JSON.parseObject(s, type);
            }
        }
        return data;
    }

}
