/*
 * Static wrapper around one shared Volley request queue that sends string GET and form POST
 * requests and passes the outcome to an HttpReturn. init must run before any queued request,
 * because each request is added to the queue it creates. GETNot instead fetches synchronously
 * through Fhttp on the calling thread and returns an empty string when that read throws.
 */
package com.ixnebex.lyc.jufeng.game.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnebex.lyc.app.tools.Fhttp;

import java.io.IOException;
import java.util.Map;

public class Vhttp {
    private static final String TAG="Vhttp";
    private static RequestQueue requestQueue;

    public static void init(Context cont){
        // Every later request is added to this queue; VolleyLog.DEBUG turns on Volley's verbose
        // logging.
        requestQueue= Volley.newRequestQueue(cont);
        VolleyLog.DEBUG=true;
    }

    /**
     * Sends mapParams as the form body through getParams; the response text or the error goes
     * straight to httpReturn, and errors are also logged.
     */
    public static void POST(final String url, final Map<String,String> mapParams, final HttpReturn httpReturn){
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                httpReturn.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("",error.toString());
                httpReturn.onErrorResponse(error);
            }
        }){
            @Override
            protected Map<String ,String> getParams(){
                return mapParams;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same callback flow as POST, but with no body and no error logging; it returns the queued
     * request so the caller can keep or cancel it.
     */
    public static Request<String> GET(final String url, final HttpReturn httpReturn){
        StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                httpReturn.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                httpReturn.onErrorResponse(error);
            }
        });
        return requestQueue.add(request);
    }

    /**
     * Blocks until Fhttp returns and decodes the bytes with the platform default charset; an
     * IOException yields "".
     */
    public static String GETNot(final String url){
        String json="";
        try {
            json=new String(Fhttp.HttpBytes(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static Request<String> POSTJSON(String url, final String json){
        JsonRequest<String> request=new JsonRequest<String>(Request.Method.POST, url, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        };
        return requestQueue.add(request);
    }

    /**
     * Receivers for request results; with the queue from Volley.newRequestQueue, both callbacks
     * are delivered on the main thread.
     */
    public static abstract class HttpReturn{
        public abstract void onResponse(String ret);
        public abstract void onErrorResponse(VolleyError error);
    }
}
