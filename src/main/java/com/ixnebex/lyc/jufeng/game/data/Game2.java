/*
 * Alternate Gson-mapped game record whose gameClass is a list of id/name/type objects and which
 * also carries a download count. arrayGame parses a JSON array of these records. toGame copies the
 * shared string fields into a Game so code built around Game can use them, and the download state
 * is kept out of JSON.
 */
package com.ixnebex.lyc.jufeng.game.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Game2 {

	private String createTime;
	private String gameIco;
	private String packName;
	private String gameName;
	private String gameVer;
	private String dtype;
	private String hosts;
	private String gameSize;
	private String download_times;
	private String downCont;
	private String downAddress;
	private String gameIntro;
	private List<GameClassBean> gameClass;
	/** 下载状态, 同 Game.getStat (DataChange 设置) */
	private transient int stat;

	/**
	 * Gson returns null for a null input, and a malformed string throws a Gson exception that is
	 * not caught here.
	 */
	public static List<Game2> arrayGame(String str) {
		Type listType = new TypeToken<ArrayList<Game2>>() {
		}.getType();
		return new Gson().fromJson(str, listType);
	}

	public String getDownload_times() {
		return download_times;
	}

	public void setDownload_times(String download_times) {
		this.download_times = download_times;
	}

	public String getGameIco() {
		return gameIco;
	}

	public void setGameIco(String gameIco) {
		this.gameIco = gameIco;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGameVer() {
		return gameVer;
	}

	public void setGameVer(String gameVer) {
		this.gameVer = gameVer;
	}

	public String getDtype() {
		return dtype;
	}

	public void setDtype(String dtype) {
		this.dtype = dtype;
	}

	public String getHosts() {
		return hosts;
	}

	public void setHosts(String hosts) {
		this.hosts = hosts;
	}

	public String getGameSize() {
		return gameSize;
	}

	public void setGameSize(String gameSize) {
		this.gameSize = gameSize;
	}

	public String getDownCont() {
		return downCont;
	}

	public void setDownCont(String downCont) {
		this.downCont = downCont;
	}

	public String getDownAddress() {
		return downAddress;
	}

	public void setDownAddress(String downAddress) {
		this.downAddress = downAddress;
	}

	public String getGameIntro() {
		return gameIntro;
	}

	public void setGameIntro(String gameIntro) {
		this.gameIntro = gameIntro;
	}

	public List<GameClassBean> getGameClass() {
		return gameClass;
	}

	public void setGameClass(List<GameClassBean> gameClass) {
		this.gameClass = gameClass;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	/**
	 * download_times, gameClass and stat are not copied, so the Game has no class info and a stat
	 * of 0. gameSize is copied raw, and Game.getGameSize formats it on read. Because Game equality
	 * uses only hosts, the result equals any other Game with the same hosts.
	 */
	public Game toGame() {
		Game game=new Game();
		game.setGameIco(gameIco);
		game.setPackName(packName);
		game.setGameName(gameName);
		game.setCreateTime(createTime);
		game.setGameVer(gameVer);
		game.setDtype(dtype);
		game.setHosts(hosts);
		game.setGameSize(gameSize);
		game.setDownCont(downCont);
		game.setDownAddress(downAddress);
		game.setGameIntro(gameIntro);
		return game;
	}

	/**
	 * Entry of the gameClass list, filled by Gson by matching the field names id, name and type.
	 */
	public static class GameClassBean {

		private String id;
		private String name;
		private String type;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
