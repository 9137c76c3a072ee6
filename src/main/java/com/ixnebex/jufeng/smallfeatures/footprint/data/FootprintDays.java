/*
 * Fetches the current user's list of footprint dates, then returns one day's entries on each
 * getData call, in list order. create or refresh must run first, because it loads the dates and
 * resets the cursor. getData reads the date at the cursor and advances it, and end reports when
 * every date has been used. Only today's date goes through the live request route; every other
 * date goes through the caching route.
 */
package com.ixnebex.jufeng.smallfeatures.footprint.data;

import com.ixnebex.jufeng.base.data.AllPublicData;
import com.ixnebex.jufeng.base.data.UserInfor;
import com.ixnebex.jufeng.routing.RouterList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  足迹界面顺序获取
 */
public class FootprintDays {

    //当前获取的日期
    private volatile int page = 0;
    //日期列表
    private ArrayList<String> days = new ArrayList<>();

    /**
     * Produces today's date as yyyy-MM-dd so it can be compared as a string with the entries in
     * days.
     */
    private final SimpleDateFormat nowDataFormat= new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 创建，初始化，获取日期列表
     */
    public void create()
    {
        // If this call yields null or the reply has no "data" array, the resulting exception is
        // caught below.
        JSONObject jsobj = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class,String.format("sign=game_footprint&user_id=%s",UserInfor.userInfor.getUserid()));
        JSONArray jsons;

        try {
            jsons =   jsobj.getJSONArray("data");
        }catch (Exception e){
            e.printStackTrace();
            // Returning here keeps the previous dates and cursor as they were.
            return;
        }

        days.clear();
        for (int i=0;i<jsons.length();i++) {
            try {

                // An entry that cannot be read as a string is skipped, so days can end up shorter
                // than the JSON array.
                days.add(jsons.getString(i));

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        // Resetting the cursor here means the next getData starts again at the first date.
        page = 0;//重置
    }
    /**
     * 获取下一天的数据，如果没有传null
     */
    public List<FootprintBean> getData()
    {
        // Null means either that the dates are used up or that the request gave null; an empty
        // list means the day had no readable entries.
        List<FootprintBean> list = null;
        if (page<days.size()) {
            JSONObject jsobj;
            // The cursor advances before the fetch, so a day whose request fails is not tried
            // again.
            String d = days.get(page++);

            // A date equal to today's formatted date takes the live route. All other dates go to
            // data_cache_callback with cache=true.
            if (nowDataFormat.format(new Date()).equals(d)) {
                jsobj = RouterList.get().value("api_req_user_callback").callBack(JSONObject.class, String.format("sign=game_footprint&d=%s&user_id=%s", d, UserInfor.userInfor.getUserid()));
            } else {
                jsobj = RouterList.get().value("data_cache_callback").callBack(JSONObject.class, AllPublicData.RequestUrl + String.format("?sign=game_footprint&user_id=%s&cache=true&cachetime=%s&d=%s&key=123", UserInfor.userInfor.getUserid(), "2000000000000", d));
            }

            if (jsobj != null) {
                try {
                    // A missing or unreadable "data" gives an empty list for that day, so it is not
                    // taken as running out of dates.
                    list = FootprintBean.fromStringToArray(jsobj.getJSONArray("data").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                }
            }
        }

        return list;
    }

    /**
     * 返回天数
     * @return
     */
    public int size()
    {
        return days.size();
    }

    /**
     * 限制添加
     */
    public  FootprintDays  add(){return this;}
    /**
     * 重置
     */
    public FootprintDays refresh()
    {
        // Reloads the dates and resets the cursor; the same instance is returned for chaining.
        create();
        return this;
    }
    /**
     * 是否结束
     */
    public  boolean end()
    {
        // This is also true right after a create that loaded no dates, since 0 == 0.
        return page == days.size();
    }
}
