// Stand-in for OkHttpUtils (com.zhy.http.okhttp): a small working replacement written from its
// callers; builds okhttp3 requests and sends them through the client given to initClient.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFileBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {

    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }
}
