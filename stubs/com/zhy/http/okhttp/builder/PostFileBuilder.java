// Stand-in for PostFileBuilder (com.zhy.http.okhttp): a small working replacement written from
// its callers; a POST whose body is the file's bytes (application/octet-stream).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder {

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private String url;
    private File file;

    public PostFileBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    /**
     * The library wraps the file body to report upload progress through inProgress; this stub
     * reports none.
     */
    public RequestCall build() {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_STREAM, file))
                .build();
        return new RequestCall(request);
    }
}
