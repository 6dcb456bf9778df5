/*
 * Thin static wrappers over the HttpClient singleton. initHttpClient must run first to hand
 * HttpClient a configured client; then httpGet performs a blocking GET and the other three build
 * download requests. Every request is tagged with AppConfig.context. The request methods are
 * static synchronized, so they serialize on the class lock, and httpGet holds that lock for its
 * whole request.
 */
package com.minetro.app;

import a.aa;
import a.v;

import com.minetro.http.HttpClient;
import com.minetro.http.callback.DownloadCallback;
import com.minetro.http.request.GetRequestBuilder;
import com.minetro.util.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    public static void initHttpClient(){
        // Builder set up with one 15-second duration and three 20-second durations before building
        // the client.
        v okHttpClient = new v.a_2()
                .a(15L, TimeUnit.SECONDS)
                .c(20L, TimeUnit.SECONDS)
                .b(20L, TimeUnit.SECONDS)
                .d(20L, TimeUnit.SECONDS)
                .a();
        HttpClient.init(okHttpClient);
    }

    /**
     * HTTP GET请求
     * @param url
     * @param headers
     * @return
     */
    public static synchronized String httpGet(String url, Map headers) {
        try {
            GetRequestBuilder builder = (GetRequestBuilder)HttpClient.getInstance().get().url(url).tag(AppConfig.context);
            aa response = builder.headers(headers).execute();
            // Returns the body string only when response.c() holds; otherwise, or on any
            // exception, it returns null, so callers cannot tell a failed status from a network
            // error.
            if (response.c()) {
                return response.f().e();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * 带参数的请求
     * @param url
     * @param fieldName
     * @param value
     * @param callback
     */
    public static synchronized void postFormCall(String url, String fieldName, String value, DownloadCallback callback) {
        // Same download builder as getCall, but with a single fieldName=value param instead of a
        // save location.
        HttpClient.getInstance().download().url(url).tag(AppConfig.context).param(fieldName, value).execute(callback);
    }

    /**
     * 文件下载到文件目录
     * @param srcUrl
     * @param saveName
     * @param callback
     */
    public static synchronized void getCall(String srcUrl, String saveName, final DownloadCallback callback) {
        // Differs from putCall only in calling saveToFileDir instead of saveToDownloadDir.
        HttpClient.getInstance().download().url(srcUrl).tag(AppConfig.context).saveToFileDir(saveName).execute(callback);
    }

    /**
     * 文件下载到下载目录
     * @param srcUrl
     * @param saveName
     * @param callback
     */
    public static synchronized void putCall(String srcUrl, String saveName, final DownloadCallback callback) {
        HttpClient.getInstance().download().url(srcUrl).tag(AppConfig.context).saveToDownloadDir(saveName).execute(callback);
    }

}
