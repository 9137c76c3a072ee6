/*
 * Carries five String values for one design entry (a game name and image, a design name and image,
 * and an id) in package-private fields, with one getter and one setter per field and no logic.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

public class DesignBean {
    String GameName, GameImg, DesignName, DesignImg, Id;

    public String getGameName() {
        return GameName;
    }

    public void setGameName(String gameName) {
        GameName = gameName;
    }

    public String getGameImg() {
        return GameImg;
    }

    public void setGameImg(String gameImg) {
        GameImg = gameImg;
    }

    public String getDesignName() {
        return DesignName;
    }

    public void setDesignName(String designName) {
        DesignName = designName;
    }

    public String getDesignImg() {
        return DesignImg;
    }

    public void setDesignImg(String designImg) {
        DesignImg = designImg;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
