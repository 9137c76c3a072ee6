/*
 * Describes one row of a settings screen as a mutable item whose setters return this, so a row can
 * be built in one chained expression such as new
 * SettingViewItem().setType(TYPE_ONE).setTitle(id).setContent(text). Content is held either as an
 * int id or as literal text, and each content setter clears the other form.
 */
package com.ixnebex.lyc.jufeng.game.data;

/**
 * 类描述：设置界面数据
 */
public class SettingViewItem {

    /**
     * Row kinds 1 through 10, stored in type; the codes carry no behavior here and are read back
     * with getType.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int TYPE_SEVEN = 7;
    public static final int TYPE_EIGHT = 8;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TEN = 10;

    private int type;

    //标题文字 id
    private int titleId;

    //替换内容文字id
    private int contentId;

    //替换内容文字
    private String content;

    /**
     * msg, obj, arg1 and arg2 are free-form extras that this class never reads itself; callers
     * decide their meaning.
     */
    private String msg;

    private Object obj;

    private int arg1;

    private int arg2;

    public int getTitleId() {
        return titleId;
    }

    public SettingViewItem setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public int getType() {
        return type;
    }

    public SettingViewItem setType(int type) {
        this.type = type;
        return this;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Clearing contentId to 0 lets a reader test getContentId() != 0 to pick the id form; for
     * example, setContent(5) then setContent("on") leaves id 0 and text "on".
     */
    public SettingViewItem setContent(String content) {
        this.content = content;
        this.contentId = 0;
        return this;
    }

    /**
     * Resets content to the empty string so stale text from an earlier setContent(String) does not
     * linger next to the id.
     */
    public SettingViewItem setContent(int contentId) {
        this.contentId = contentId;
        this.content = "";
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public SettingViewItem setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public int getArg1() {
        return arg1;
    }

    public SettingViewItem setArg1(int arg1) {
        this.arg1 = arg1;
        return this;
    }

    public int getArg2() {
        return arg2;
    }

    public SettingViewItem setArg2(int arg2) {
        this.arg2 = arg2;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public SettingViewItem setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
