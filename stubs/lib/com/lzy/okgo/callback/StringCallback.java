// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: a callback that gets the body
// as text.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertSuccess(Response response) throws Exception {
        return new StringConvert().convertSuccess(response);
    }
}
