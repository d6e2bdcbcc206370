// Stand-in for PostStringBuilder (com.zhy.http.okhttp): a small working replacement written from
// its callers; a POST whose body is the given string (default type text/plain;charset=utf-8).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    private String url;
    private String content = "";
    private MediaType mediaType = MEDIA_TYPE_PLAIN;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    /**
     * A null type is kept here, so the body is sent with no content type; the library falls back
     * to text/plain.
     */
    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, content))
                .build();
        return new RequestCall(request);
    }
}
