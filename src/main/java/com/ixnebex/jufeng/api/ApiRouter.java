/*
 * Registers four named callbacks in the shared RouterList so other modules can make API requests
 * by name, then fills ApiConfig through setVar. None of them sends anything itself: each hands its
 * request to the data_http_post_callback or data_http_get_callback entry, which must already be
 * registered in RouterList when they run. Two build a signed JSON body with JufengApi, and two
 * append a query string to AllPublicData.RequestUrl.
 */
package com.ixnebex.jufeng.api;

import android.app.Application;

import com.ixnebex.jufeng.api.fun.JufengApi;
import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.Router;
import com.ixnebex.jufeng.routing.RouterList;
import com.ixnebex.jufeng.routing.RouterOpen;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRouter {
    /**
     * 注册水晶
     */
    public void instance(Application application){
        // arg[0] is passed unchanged as the post target, and arg[1] must be a Map<String,String>
        // of request fields. A JSONObject clazz gets the parsed reply, String gets the raw text,
        // and any other class gets null, as does a reply that fails to parse.
        RouterList.get().registAct("API_CALLBACK", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> clazz, Object... arg) {
                JufengApi api=new JufengApi();
                String results=RouterList.get().value("data_http_post_callback").callBack(String.class,arg[0],api.action((Map<String,String>)arg[1]));
                T data=null;
                if(clazz == JSONObject.class){
                    try {
                        data=(T)api.analysis(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(clazz==String.class){
                    return (T)results;
                }
                return data;
            }
        });

        RouterList.get().registAct("api_home_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> clazz, Object... arg) {
                // home_url is static and getBase reads it while action runs, so the set, build and
                // clear steps must stay in this order; arg[2] holds the address.
                JufengApi api=new JufengApi();
                //赋值传入地址
                ApiConfig.setHome_url((String)arg[2]);
                //调用数据
                String action=api.action((Map<String,String>)arg[1]);
                //删除地址
                ApiConfig.setHome_url("");
                //请求数据
                String results=RouterList.get().value("data_http_post_callback").callBack(String.class,arg[0],action);
                if(clazz == JSONObject.class){
                    try {
                        return (T) api.analysis(results);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(clazz==String.class){
                    return (T)results;
                }
                return null;
            }
        });

        // Posts arg[0] followed by userid and mystr to RequestUrl; with arg[0] a=1, user id 42 and
        // mystr x, the body starts a=1&userid=42&mystr=x. RequestSuffix is joined into the format
        // pattern, so a percent sign in it is read as a format code.
        RouterList.get().registAct("api_req_user_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> clazz, Object... arg) {
                return RouterList.get().value("data_http_post_callback").callBack(clazz, AllPublicData.RequestUrl,String.format("%s&userid=%s&mystr=%s"+AllPublicData.RequestSuffix,arg[0], UserInfor.userInfor.getUserid(),Router.getRouter().getLocalString("mystr")));
            }
        });
        // Plain GET with no user fields: arg[0] must already be a query string, and clazz goes
        // straight to the GET callback.
        RouterList.get().registAct("api_req_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> clazz, Object... arg) {
                return RouterList.get().value("data_http_get_callback").callBack(clazz,AllPublicData.RequestUrl+"?"+arg[0]+AllPublicData.RequestSuffix);
            }
        });
        // The callbacks read ApiConfig only when called, so a request built before this line
        // finishes sends empty device fields.
        ApiConfig.setVar(application);
    }

}
