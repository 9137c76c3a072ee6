/*
 * Holds an int icon, a name and an int GetRankingOrNot flag for one ranking row; the constructor
 * sets all three at once, and the setters let each be replaced later.
 */
package com.ixnebex.lyc.jufeng.game.data;

public class RankingBean {
    private int icon;
    private String name;
    private int GetRankingOrNot;

    public RankingBean(int icon,String name,int GetRankingOrNot){
        this.icon=icon;
        this.name=name;
        this.GetRankingOrNot=GetRankingOrNot;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGetRankingOrNot(int getRankingOrNot) {
        GetRankingOrNot = getRankingOrNot;
    }

    public int getIcon() {

        return icon;
    }

    public String getName() {
        return name;
    }

    public int getGetRankingOrNot() {
        return GetRankingOrNot;
    }
}
