/*
 * Holds one video feed entry: Gson fills the fields from the feed's JSON array, and Parcelable
 * lets a list of entries travel to VideoActivity. Counts are kept as strings defaulting to "0",
 * and the adapter parses praise_count when a like changes it. scale sizes the cover image, and
 * isCanPraise acts as a short tap throttle, not plain data.
 */
package com.ixnebex.lyc.jufeng.game.activity.fragment.information.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoRvBean implements Parcelable {
    /**
     * Gson maps JSON keys to these field names, so renaming a field breaks parsing of that key.
     */
    private String id, cover_url, title, appid, user_id, broadcast_count = "0", comment_count = "0", praise_count = "0", url, nick, icon, game_name, is_praise, praise_id;
    /**
     * Width-to-height ratio of the cover; this default applies when the feed leaves it out.
     */
    private String scale = "1.6666666";
    /**
     * Throttle state read and changed by isCanPraise; true means a tap may go through.
     */
    private boolean isCanPraise = true;

    public VideoRvBean() {
    }

    /**
     * Parses a JSON array of entries; an empty list comes back when t parses to null or when Gson
     * throws, so callers never get null.
     */
    public static List<VideoRvBean> getList(String t) {
        List<VideoRvBean> list = null;
        try {
            Type listType = new TypeToken<ArrayList<VideoRvBean>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(t, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<>() : list;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any added field needs the same
     * slot in both.
     */
    protected VideoRvBean(Parcel in) {
        id = in.readString();
        cover_url = in.readString();
        title = in.readString();
        appid = in.readString();
        user_id = in.readString();
        broadcast_count = in.readString();
        comment_count = in.readString();
        praise_count = in.readString();
        url = in.readString();
        nick = in.readString();
        icon = in.readString();
        game_name = in.readString();
        is_praise = in.readString();
        praise_id = in.readString();
        scale = in.readString();
        // The boolean travels as one byte, and any non-zero value reads as true.
        isCanPraise = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Creator<VideoRvBean> CREATOR = new Creator<VideoRvBean>() {
        @Override
        public VideoRvBean createFromParcel(Parcel in) {
            return new VideoRvBean(in);
        }

        @Override
        public VideoRvBean[] newArray(int size) {
            return new VideoRvBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBroadcast_count() {
        return broadcast_count;
    }

    public void setBroadcast_count(String broadcast_count) {
        this.broadcast_count = broadcast_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    /**
     * Only the string "1" counts as praised; null or any other value is false.
     */
    public boolean isPraise() {
        return "1".equals(is_praise);
    }

    public String getPraise_id() {
        return praise_id;
    }

    public void setPraise_id(String praise_id) {
        this.praise_id = praise_id;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    /**
     * Test-and-set rather than a getter: a true result clears the flag and schedules a reset on
     * the main thread 500 ms later, so a second call within that time returns false.
     */
    public boolean isCanPraise() {
        if (isCanPraise) {
            isCanPraise = false;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                isCanPraise = true;
            }, 500);
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cover_url);
        dest.writeString(title);
        dest.writeString(appid);
        dest.writeString(user_id);
        dest.writeString(broadcast_count);
        dest.writeString(comment_count);
        dest.writeString(praise_count);
        dest.writeString(url);
        dest.writeString(nick);
        dest.writeString(icon);
        dest.writeString(game_name);
        dest.writeString(is_praise);
        dest.writeString(praise_id);
        dest.writeString(scale);
        // Written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (isCanPraise ? 1 : 0));
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "VideoRvBean{" +
                "id='" + id + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", title='" + title + '\'' +
                ", appid='" + appid + '\'' +
                ", user_id='" + user_id + '\'' +
                ", broadcast_count='" + broadcast_count + '\'' +
                ", comment_count='" + comment_count + '\'' +
                ", praise_count='" + praise_count + '\'' +
                ", url='" + url + '\'' +
                ", nick='" + nick + '\'' +
                ", icon='" + icon + '\'' +
                ", game_name='" + game_name + '\'' +
                ", is_praise='" + is_praise + '\'' +
                ", praise_id='" + praise_id + '\'' +
                ", scale='" + scale + '\'' +
                ", isCanPraise=" + isCanPraise +
                '}';
    }
}
