// Stand-in for the com.zhy okhttputils library: only the members this app calls.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Entry point for the app's requests: one shared OkHttpClient, a builder per request.
 * <p>
 * Setting: the system property "shixiwang.server", or else the environment variable
 * SHIXIWANG_SERVER, holds a base address such as http://127.0.0.1:8080. When set, each request's
 * scheme, host and port are taken from it and its path and query are kept.
 */
public class OkHttpUtils {
    public static final String SERVER_PROPERTY = "shixiwang.server";
    public static final String SERVER_ENV = "SHIXIWANG_SERVER";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /**
     * Parses the url and points it at the configured server, read anew for every request.
     */
    public static HttpUrl.Builder urlBuilder(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            server = System.getenv(SERVER_ENV);
        }
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            builder.scheme(base.scheme()).host(base.host()).port(base.port());
        }
        return builder;
    }
}
