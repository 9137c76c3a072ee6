/*
 * Sends the app's HTTP requests and keeps local files in step with the server. Blocking helpers
 * post forms, text, bytes, files or multipart bodies and fetch bytes through one shared OkHttp
 * client. Other helpers use HttpURLConnection to read headers, send a cached query-string POST,
 * build a multipart body by hand, or do a plain GET. The RxJava wrappers read Last-Modified, size
 * or a live stream on the io scheduler. UpFileS chains the Last-Modified check into a download,
 * and UpLanuchImage uses HttpBytes for both its timestamp check and its download. Methods marked
 * synchronized share the class lock, so only one of them runs at a time.
 */
package com.ixnebex.lyc.app.tools;

import android.support.annotation.Size;
import android.text.TextUtils;

import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.lyc.app.App.AllPublicData;
import com.ixnebex.lyc.app.filedown.DownManageService;
import com.ixnebex.lyc.app.tools.cache.CacheString;
import com.ixnebex.lyc.jufeng.game.utils.Formate;
import com.ixnebex.lyc.jufeng.game.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Fhttp {

    /**
     * Http请求的公共模块
     */
    private static final String TAG = "Fhttp";
    /**
     * One client shared by every OkHttp-based method below, so they share its connection pool and
     * settings.
     */
    private static OkHttpClient mClient = new OkHttpClient().newBuilder().build();

    /**
     * Sends plainJson as the raw body under a form-urlencoded media type, whatever the string
     * actually holds, and blocks until the whole response body is read.
     */
    public static String Post(String url, String plainJson) {  /*post请求*/
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), plainJson))
                .build();
        Call oCall = mClient.newCall(request);
        String str = "";
        try {
            // If an IOException is thrown here, it is caught and the method returns the initial
            // empty string.
            str = oCall.execute().body().string();
        } catch (IOException e) {
        }
        return str;
    }

    public static Observable<Long> HttpLastModified(final String url) {
        return Observable
                .create((ObservableOnSubscribe<Long>) observableEmitter -> {
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection httpURLConnection =
                                (HttpURLConnection) url1.openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setConnectTimeout(3000);
                        // getLastModified opens the connection implicitly and returns milliseconds
                        // since the epoch, or 0 when the server sends no Last-Modified header.
                        long lastTime = httpURLConnection.getLastModified();
                        httpURLConnection.disconnect();
                        observableEmitter.onNext(lastTime);
                        observableEmitter.onComplete();
                    } catch (MalformedURLException e) {
                        Log.i(TAG, "MalformedURLException " + url + " e:" + e.toString());
                    } catch (IOException e) {
                        Log.i(TAG, "IOException openConnection e:" + e.toString());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Long> HttpSize(final String url) {
        return Observable
                .create((ObservableOnSubscribe<Long>) observableEmitter -> {
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection httpURLConnection =
                                (HttpURLConnection) url1.openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setConnectTimeout(3000);
                        // getContentLength returns an int that is -1 when the length is unknown;
                        // it is widened to long before being emitted.
                        long contentLength = httpURLConnection.getContentLength();
                        httpURLConnection.disconnect();
                        observableEmitter.onNext(contentLength);
                        observableEmitter.onComplete();
                    } catch (MalformedURLException e) {
                        Log.i(TAG, "MalformedURLException " + url + " e:" + e.toString());
                    } catch (IOException e) {
                        Log.i(TAG, "IOException openConnection e:" + e.toString());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Holds the result of GetHttpStateAsy; when the request fails, the defaults of 0 and false are
     * returned unchanged.
     */
    public static class HttpState {
        public long contentLength = 0;
        public boolean isRange = false;
    }

    /**
     * Runs synchronously on the caller's thread and works out whether the server honours byte
     * ranges, using a single header exchange.
     */
    public static HttpState GetHttpStateAsy(String url) {
        HttpState httpState = new HttpState();
        try {
            URL url1 = new URL(url);
            HttpURLConnection httpURLConnection =
                    (HttpURLConnection) url1.openConnection();
            httpURLConnection.setDoInput(false);
            httpURLConnection.setDoOutput(false);
            // Asking for the open range "bytes=0-" makes a range-capable server answer with a
            // Content-Range header, so the presence of that header is what sets isRange.
            httpURLConnection.setRequestProperty("Range", "bytes=0-");
            httpURLConnection.setConnectTimeout(3000);
            // Reading the length triggers the connection; the value is -1 when the server gives no
            // length.
            httpState.contentLength = httpURLConnection.getContentLength();
            String range = httpURLConnection.getHeaderField("Content-Range");
            httpState.isRange = !TextUtils.isEmpty(range);
            httpURLConnection.disconnect();
        } catch (MalformedURLException e) {
            Log.i(TAG, "MalformedURLException " + url + " e:" + e.toString());
        } catch (IOException e) {
            Log.i(TAG, "IOException openConnection e:" + e.toString());
        }
        return httpState;
    }

    /**
     * Serves the response from CacheString when it holds a non-empty value for the full URL;
     * otherwise it POSTs the query part of the URL as the body and caches the result.
     */
    public synchronized static String POSTHttpAsy(String url) {
        StringWriter stringWriter = new StringWriter();
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        url += "&key=123&channel=" + AllPublicData.Channel;
        // The split is limited to two parts, so only the first '?' separates address from body. A
        // URL with no '?' gives a one-element array, and then no body is written.
        String[] bind = url.split("\\?", 2);
        String result;
        Log.i(TAG + "_Link_Time", url);
        CacheString cacheString = new CacheString(url);
        result = cacheString.getString();
        if (TextUtils.isEmpty(result)) {
            try {
                URL url1 = new URL(bind[0]);
                httpURLConnection = (HttpURLConnection) url1.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Range", "bytes=0-");
                httpURLConnection.setConnectTimeout(3000);
                httpURLConnection.connect();
                // The body is written only when a query part exists; bind[0] alone is the address
                // that is opened.
                if (bind.length == 2) {
                    outputStream = httpURLConnection.getOutputStream();
                    outputStream.write(bind[1].getBytes());
                }
                inputStream = httpURLConnection.getInputStream();
                Formate.copyIo(inputStream, stringWriter);
            } catch (MalformedURLException e) {
                Log.i(TAG, "MalformedURLException " + url + " e:" + e.toString());
            } catch (IOException e) {
                Log.i(TAG, "IOException openConnection e:" + e.toString());
                // On an IOException it returns whatever cacheString.getNowBytes holds, without
                // writing to the cache; the finally block still runs before the return.
                result = new String(cacheString.getNowBytes());
                return result;
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "", e);
                    }
                }
            }
            // Newlines are stripped and &quot; becomes a single quote before caching, so cached
            // and fresh results look identical.
            result = stringWriter.toString().replace("\n", "").replace
                    ("&quot;", "'");
            // The cache is written only on this path: after a successful copy, or after a
            // MalformedURLException has been logged.
            cacheString.putString(result);
        }
        return result;
    }

    /**
     * Builds a multipart/form-data body by hand with a fixed boundary and four fields, and returns
     * the response text, or "" when any exception occurs.
     */
    public synchronized static String POSTHttp(String url, String name, String idcard_num) {   /*Post提交参数*/
        String BOUNDARY = "----qyh";
        String result = "";
        // A LinkedHashMap keeps the parts in insertion order: appId, appKey, name, idNum.
        Map<String, String> formFields = new LinkedHashMap<>();
        formFields.put("appId", "YOUR_APP_ID");
        formFields.put("appKey", "YOUR_APP_KEY");
        formFields.put("name", name);
        formFields.put("idNum", idcard_num);

        HttpURLConnection httpURLConnection = null;
        try {
            URL url1 = new URL(url);
            httpURLConnection = (HttpURLConnection) url1.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(30 * 1000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            httpURLConnection.connect();
            OutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
            if (formFields != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator<Map.Entry<String, String>> iterator = formFields.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    // A null name or idcard_num drops that part entirely instead of sending an
                    // empty value.
                    if (inputValue == null) {
                        continue;
                    }
                    // Each part starts with CRLF, "--", the boundary and CRLF, then its
                    // Content-Disposition header and a blank line. The value follows with no CRLF
                    // after it, because the next delimiter supplies one.
                    strBuf.append("\r\n").append("--").append(BOUNDARY).
                            append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\""
                            + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                }
                out.write(strBuf.toString().getBytes());
            }
            // The closing delimiter is "\r\n------qyh--\r\n". The trailing "--" tells the server
            // that no parts follow.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();
            // 读取返回数据
            StringBuffer strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpURLConnection.getInputStream()));
            String line = null;
            // readLine strips line terminators, and each line gets "\n" back, so a non-empty
            // response always ends with a newline.
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            result = strBuf.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Does a default GET and joins the response lines with no separator. It returns null on any
     * exception, so callers must handle null rather than "".
     */
    public synchronized static String MyRankHttpAsy(String url) {
        HttpURLConnection l_connect = null;
        try {
            URL ur = new URL(url);
            l_connect = (HttpURLConnection) ur.openConnection();
            InputStream l_urlStream;
            l_urlStream = l_connect.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(l_urlStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        } finally {
            if (l_connect != null) {
                l_connect.disconnect();
            }
        }
    }

    /**
     * Emits the open response stream without disconnecting. The subscriber owns the stream and
     * must read it fully and close it, as UpFileS does.
     */
    public static Observable<InputStream> HttpDownload(final String url) {
        return Observable
                .create((ObservableOnSubscribe<InputStream>) observableEmitter -> {
                    try {
                        URL url1 = new URL(url);
                        HttpURLConnection httpURLConnection =
                                (HttpURLConnection) url1.openConnection();
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setConnectTimeout(3000);
                        httpURLConnection.connect();
                        InputStream byt = httpURLConnection.getInputStream();
                        observableEmitter.onNext(byt);
                        observableEmitter.onComplete();
                    } catch (MalformedURLException e) {
                        Log.i(TAG, "MalformedURLException " + url + " e:" + e
                                .toString());
                    } catch (IOException e) {
                        Log.i(TAG, "IOException openConnection e:" + e.toString
                                ());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls DownManageService.Waitinng first, then does a blocking GET and loads the whole body
     * into memory.
     */
    public static byte[] HttpBytes(String url) throws IOException, NullPointerException {
        DownManageService.Waitinng();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().bytes();
    }

    /**
     * Uploads the file as the raw request body under the "file/byte" media type and returns the
     * response text.
     */
    public static String POSTFile(String url, File file) throws IOException {
        DownManageService.Waitinng();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("file/byte"), file))
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().string();
    }

    public static String POSTFileFormData(String url, File file) throws IOException {
        DownManageService.Waitinng();
        // The file goes into a single form part called "file", with the fixed filename "fileName"
        // and an image/png type, whatever the file really contains.
        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
        RequestBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "fileName", body)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().string();
    }

    //post请求
    public static String POSTVideoFormData(String url, File file) throws IOException {
        DownManageService.Waitinng();
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        RequestBody mBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), body)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(mBody)
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().string();
    }

    /**
     * Same as POSTFile, except the body comes from the in-memory array.
     */
    public static String POSTBytes(String url, byte[] bytes) throws IOException {
        DownManageService.Waitinng();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("file/byte"), bytes))
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().string();
    }

    /**
     * Posts the string as UTF-8 text/html. Because the method is synchronized, text posts wait
     * behind any other synchronized call in the class.
     */
    public synchronized static String textPost(String url, String data) throws IOException {
        Log.i(TAG + "_link_time", url);
        RequestBody body = RequestBody.create(MediaType.parse("text/html; charset=UTF-8"), data);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call oCall = mClient.newCall(request);
        return oCall.execute().body().string();
    }

    /**
     * Refreshes the launch image file on external storage when the server says a newer one exists.
     * Both the timestamp request and the image download go through HttpBytes.
     */
    public synchronized static void UpLanuchImage() {
        File file = new File(FileModify.getSDPath(), "5qwan/image/start.png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {

            byte[] bytes;
            // The whole response body must be a plain decimal number of seconds. Anything else,
            // including surrounding whitespace, makes Long.valueOf throw, and the handler below
            // logs it.
            String httpLast = new String(HttpBytes(AllPublicData.RequestUrl + "?sign=getAdvImgTime&key=123"));

            // lastModified is in milliseconds, so it is divided by 1000 to compare in seconds. For
            // example, a file stamped 5,000,999 ms is 5000 s; a server value of "5001" is newer,
            // so the image is downloaded, while "5000" keeps the file.
            if (!file.exists() || file.lastModified() / 1000 < Long.valueOf
                    (httpLast)) {
                // The old file is deleted before the download. If HttpBytes then fails, no image
                // is left until a later call succeeds.
                file.delete();
                bytes = HttpBytes(AllPublicData.StartImgURL);
                FileOutputStream fileOutputStream = new FileOutputStream
                        (file);
                try {
                    fileOutputStream.write(bytes);
                } finally {
                    fileOutputStream.close();
                }
                Log.i("FHTTP", "up start image");
            }
        } catch (IOException e) {
            Log.w("UpAppLancherImage", "http request error");
        } catch (NumberFormatException ex) {
            Log.w("UpAppLancherImage", "The request for sign is " +
                    "getAdvImgTime is not a number");
        }
    }

    /**
     * Downloads url into dirPath + filename when the server copy is newer than the time stored
     * through the router. It returns at once and reports progress through isOver[0]: -1 while
     * running or on a failed write, 0 once written, 1 when already up to date.
     */
    public static void UpFileS(final String url, final String dirPath, final String
            filename, @Size(value = 1) final byte[] isOver) {
        // The path is plain string concatenation, so dirPath must end with a separator.
        File file = new File(dirPath + filename);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The status is set to -1 before subscribing, because the callbacks below run later on io
        // threads and callers poll this slot.
        isOver[0] = -1;
        HttpLastModified(url)
                .subscribe(new Consumer<Long>() {
                    //判断是否过期
                    @Override
                    public void accept(final Long httpLast) {
                        // The stored time is in seconds and defaults to 0L, so a file that was
                        // never recorded counts as stale whenever the server gives any
                        // Last-Modified time of at least one second.
                        long fileLast = RouterList.get().value("data_local_pull").callBack(Long.class, 0L, filename).longValue();
                        // Server milliseconds are turned into seconds before comparing. A missing
                        // Last-Modified header gives 0, and 0 > fileLast is false for the default,
                        // so the code takes the up-to-date branch and sets 1.
                        if (httpLast / 1000 > fileLast) {
                            HttpDownload(url)
                                    .subscribe(new Consumer<InputStream>() {
                                        //文件更新逻辑
                                        @Override
                                        public void accept(InputStream inputStream) {
                                            FileOutputStream fileOutputStream = null;
                                            try {
                                                // The file is opened without append, so a new
                                                // download overwrites the old content from the
                                                // start.
                                                File file = new File(dirPath + filename);
                                                fileOutputStream = new FileOutputStream(file);
                                                byte b[] = new byte[1024];
                                                int j = 0;
                                                while ((j = inputStream.read(b)) != -1) {
                                                    fileOutputStream.write(b, 0, j);
                                                }
                                                Log.i(TAG, "2.文件更新完毕");
                                                isOver[0] = 0;
                                                // The new time is recorded only after the whole
                                                // stream has been copied. A write that fails part
                                                // way leaves the old stored time, and the next call
                                                // will download again.
                                                RouterList.get().value("data_local_push").open(filename,httpLast / 1000);
                                            } catch (IOException e) {
                                                Log.i(TAG, "2.文件更新残缺 FileNotFoundException error:" + e
                                                        .toString());
                                                isOver[0] = -1;
                                            } finally {
                                                try {
                                                    inputStream.close();
                                                    if (fileOutputStream != null) {
                                                        fileOutputStream.close();
                                                    }
                                                } catch (IOException e) {
                                                    Log.e(TAG, "", e);
                                                }
                                            }
                                        }
                                    });
                        } else {
                            Log.i(TAG, "2.文件未过期 服务器文件时间:" + httpLast + "本地文件时间:" + fileLast);
                            // 1 marks a file that needs no update, as distinct from 0 for one that
                            // was just downloaded.
                            isOver[0] = 1;
                        }
                    }
                });
    }

    /**
     * This is a plain prefix test, so "https" URLs pass too, as does any string starting with
     * "http". A null url throws.
     */
    public static boolean CheckUrl(String url) {
        return url.startsWith("http");
    }
}
