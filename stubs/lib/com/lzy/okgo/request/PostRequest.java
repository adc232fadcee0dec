// Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry: a POST. Params are sent as a
// form (FormBody), or, once files are added, as multipart/form-data; either is wrapped in a
// ProgressRequestBody.
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** Adds the files as parts named key; null or empty lists add nothing. */
    public PostRequest addFileParams(String key, List<File> fileList) {
        if (key != null && fileList != null && !fileList.isEmpty()) {
            List<File> list = files.get(key);
            if (list == null) files.put(key, list = new ArrayList<>());
            list.addAll(fileList);
        }
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.entrySet()) multi.addFormDataPart(p.getKey(), p.getValue());
            for (Map.Entry<String, List<File>> f : files.entrySet()) {
                for (File file : f.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multi.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            body = multi.build();
        }
        return new Request.Builder().url(httpUrl).post(new ProgressRequestBody(body)).tag(tag).build();
    }
}
