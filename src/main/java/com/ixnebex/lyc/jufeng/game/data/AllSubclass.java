/*
 * Gson-mapped record for a game subclass: id, name, status, game count and its list of
 * GameListBean entries. Static helpers parse one record or a list of them from a JSON string,
 * either directly or from a named field of a wrapping object.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixnebex.lyc.jufeng.game.data.bean.GameListBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSubclass {

	@SerializedName("classId")
	private String classId;
	@SerializedName("className")
	private String className;
	@SerializedName("status")
	private String status;
	@SerializedName("sumGame")
	private int sumGame;
	/**
	 * The serialized key is capitalised as GameList, unlike the other keys, so changing the
	 * annotation changes which key is read.
	 */
	@SerializedName("GameList")
	private List<GameListBean> GameList;

	public static AllSubclass objectFromData(String str) {

		return new Gson().fromJson(str, AllSubclass.class);
	}

	/**
	 * Reads the value under key as a string and parses it. A malformed outer string or a missing
	 * key is caught and yields null, while a Gson parse error on the inner value is not caught and
	 * propagates.
	 */
	public static AllSubclass objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), AllSubclass.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<AllSubclass> arrayAllSubclassFromData(String str) {

		Type listType = new TypeToken<ArrayList<AllSubclass>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Same as the single-object form, but the caught JSONException yields an empty list instead of
	 * null.
	 */
	public static List<AllSubclass> arrayAllSubclassFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<AllSubclass>>() {
			}.getType();

			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getSumGame() {
		return sumGame;
	}

	public void setSumGame(int sumGame) {
		this.sumGame = sumGame;
	}

	public List<GameListBean> getGameList() {
		return GameList;
	}

	public void setGameList(List<GameListBean> GameList) {
		this.GameList = GameList;
	}

}
