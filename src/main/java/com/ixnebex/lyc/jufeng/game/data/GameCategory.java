/*
 * Gson-mapped game category (id, cat_name, cat_desc) with static parsers for one category, a flat
 * list, or a list of lists taken from a JSON array of arrays.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCategory {

	@SerializedName("id")
	private String id;
	@SerializedName("cat_name")
	private String catName;
	@SerializedName("cat_desc")
	private String catDesc;

	public static GameCategory objectFromData(String str) {

		return new Gson().fromJson(str, GameCategory.class);
	}


	/**
	 * A malformed outer string or a missing key is caught and gives null; Gson errors on the inner
	 * value propagate.
	 */
	public static GameCategory objectFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key), GameCategory.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<GameCategory> arrayGameCategoryFromData(String str) {

		Type listType = new TypeToken<ArrayList<GameCategory>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Same as the single-category keyed form, but the caught JSONException yields an empty list
	 * instead of null.
	 */
	public static List<GameCategory> arrayGameCategoryFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);
			Type listType = new TypeToken<ArrayList<GameCategory>>() {
			}.getType();

			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	/**
	 * Parses each inner array on its own; for "[[{...}],[{...},{...}]]" the result holds two
	 * lists, of one and two categories. If the outer string is malformed or an element is not an
	 * array, the JSONException ends the loop and the lists gathered so far are returned, so the
	 * result may be partial or empty.
	 */
	public static List<ArrayList<GameCategory>> array2GameCategoryFromData(String str) {
		ArrayList<ArrayList<GameCategory>> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(str);
			Type listType = new TypeToken<ArrayList<GameCategory>>() {
			}.getType();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray j = jsonArray.getJSONArray(i);
				ArrayList<GameCategory> l = new Gson().fromJson(j.toString(), listType);
				list.add(l);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatDesc() {
		return catDesc;
	}

	public void setCatDesc(String catDesc) {
		this.catDesc = catDesc;
	}

}
