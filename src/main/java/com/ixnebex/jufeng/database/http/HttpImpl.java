/*
 * A process-wide OkHttp wrapper for blocking GET and POST calls. install creates the single
 * instance and its HttpHelper, which supplies the client. get returns null until install has run.
 * Each call runs synchronously on the caller's thread. GET and POST with a String body turn
 * failures into an empty string, while GetBytes lets IOException reach the caller.
 */
package com.ixnebex.jufeng.database.http;

import com.ixnebex.jufeng.base.BaseApplication;
import com.ixnebex.jufeng.base.tools.Debugger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpImpl {


    private static final String TAG = "HttpImpl";


    private static HttpImpl mHttp;

    private HttpHelper mHelper;

    private HttpImpl() {
    }

    public String Get(String path) {
        String result;
        Request request = new Request.Builder()
                .addHeader("Accept-Encoding", "identity")
                .url(path)
                .build();
        Call call = mHelper.getOkHttpClient().newCall(request);
        try {
            Response response = call.execute();
            // The HTTP status is not checked, so an error page's body is returned like any other
            // text.
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            Debugger.i("Get: " + path);
            result = "";
        }
        return result;
    }

    public byte[] GetBytes(String path) throws IOException {
        byte[] result = null;
        if (path.isEmpty()) {
            // An empty path returns null without making a request; a null path throws
            // NullPointerException.
            return null;
        }
        Request request = new Request.Builder()
                .url(path)
                .build();
        Call call = mHelper.getOkHttpClient().newCall(request);
        // Unlike Get, network errors propagate as IOException.
        Response response = call.execute();
        result = response.body().bytes();
        return result;
    }

    public static HttpImpl install(BaseApplication mApp) {
        // The first call wins: later calls return the same instance and ignore their argument.
        if (mHttp == null) {
            mHttp = new HttpImpl();
            mHttp.mHelper = new HttpHelper(mApp);
        }
        return mHttp;
    }

    public static HttpImpl get() {
        return mHttp;
    }

    public String Post(String path, String content) {
        String result = null;
        MediaType mt = MediaType.parse("application/x-www-form-urlencoded");
        Request request = new Request.Builder()
                .url(path)
                .post(RequestBody.create(mt,
                        content))
                .addHeader("Accept-Encoding", "identity")
                .build();
        Call call = mHelper.getOkHttpClient().newCall(request);
        try {
            Response response = call.execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
            Debugger.i("Post:" + path + "\n" + content);
        }
        return result;
    }

    public String Post(String path, File content) {
        String result = null;
        MediaType mt = MediaType.parse("application/x-www-form-urlencoded");
        Request request = new Request.Builder()
                .url(path)
                .post(RequestBody.create(mt,
                        content))
                .addHeader("Accept-Encoding", "identity")
                .build();
        Call call = mHelper.getOkHttpClient().newCall(request);
        try {
            Response response = call.execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
            Debugger.i("Post:" + path + "\n" + content.getAbsolutePath());
        }
        return result;
    }

}
