/*
 * Gson-mapped game record with static parsers for a single game or a list, optionally taken from a
 * named field of a wrapping JSON object. The size getter formats a numeric size through
 * Formate.bToM but falls back to the stored text. Equality and hashing depend only on hosts, so
 * games with the same hosts collapse to one entry in sets and maps.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.lyc.jufeng.game.utils.Formate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Game {
    public static final String GAME_TYPE_H5 = "4";
    public static final String GAME_TYPE_APP = "1";
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("gameIco")
    private String gameIco;
    @SerializedName("packName")
    private String packName;
    @SerializedName("gameName")
    private String gameName;
    @SerializedName("gameVer")
    private String gameVer;
    @SerializedName("dtype")
    private String dtype;
    @SerializedName("hosts")
    private String hosts;
    @SerializedName("gameSize")
    private String gameSize;
    @SerializedName("downCont")
    private String downCont;
    @SerializedName("downAddress")
    private String downAddress;
    @SerializedName("gameIntro")
    private String gameIntro;
    @SerializedName("gameClass")
    private String gameClass;

    private int stat;
    private float pre;

	public static Game objectFromData(String str) {
		return new Gson().fromJson(str, Game.class);
	}

	/**
	 * A malformed outer string or a missing key is caught and gives null; Gson errors on the inner
	 * value propagate.
	 */
	public static Game objectFromData(String str, String key) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			return new Gson().fromJson(jsonObject.getString(key), Game.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<Game> arrayGameFromData(String str) {
		Type listType = new TypeToken<ArrayList<Game>>() {}.getType();
		return new Gson().fromJson(str, listType);
	}

	/**
	 * Same failure rules as objectFromData with a key, except that a caught JSONException returns
	 * an empty list.
	 */
	public static List<Game> arrayGameFromData(String str, String key) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<Game>>() {}.getType();
			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getGameIco() {
        return gameIco;
    }
    public void setGameIco(String gameIco) { this.gameIco = gameIco; }
    public String getPackName() { return packName; }
    public void setPackName(String packName) { this.packName = packName; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getGameVer() { return gameVer; }
    public void setGameVer(String gameVer) { this.gameVer = gameVer; }
    public String getDtype() { return dtype; }
    public void setDtype(String dtype) { this.dtype = dtype; }
    public String getHosts() { return hosts; }
    public void setHosts(String hosts) { this.hosts = hosts; }
    public String getGameSize() {
    	// For example "2048" is parsed to 2048 and formatted by Formate.bToM. With "abc" or a null
    	// size, Long.valueOf throws and the raw stored value is returned unchanged.
    	try{
    		Long size=Long.valueOf(gameSize);
    		return Formate.bToM(size);
		}catch (Exception e){
			return gameSize;
		}
    }
    public void setGameSize(String gameSize) { this.gameSize = gameSize; }
    public String getDownCont() { return downCont; }
    public void setDownCont(String downCont) { this.downCont = downCont; }
    public String getDownAddress() { return downAddress; }
    public void setDownAddress(String downAddress) { this.downAddress = downAddress; }
    public String getGameIntro() { return gameIntro; }
    public void setGameIntro(String gameIntro) { this.gameIntro = gameIntro; }
    public String getGameClass() { return gameClass; }
    public void setGameClass(String gameClass) { this.gameClass = gameClass; }

    public void setStat(int stat) { this.stat = stat; }

    public int getStat() { return stat; }

    public void setPre(float pre) { this.pre = pre; }

    public float getPre() { return pre; }

    /**
     * Only hosts decides equality: two games with the same hosts are equal whatever their other
     * fields, and two with null hosts are equal too. hashCode uses the same field, so the two stay
     * consistent.
     */
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Game))return false;
        return hosts == null ? ((Game)o).hosts == null : hosts.equals(((Game)o).hosts);
    }

    @Override public int hashCode() {
        return hosts == null ? 0 : hosts.hashCode();
    }
}
