/*
 * Holds an id and a lunbo string in package-private fields; setunbo is the setter that writes
 * lunbo.
 */
package com.ixnebex.lyc.jufeng.game.data.bean;

public class ConfrintTopLunboBean {
    String id;
    String lunbo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLunbo() {
        return lunbo;
    }

    public void setunbo(String img) {
        this.lunbo = img;
    }
}
