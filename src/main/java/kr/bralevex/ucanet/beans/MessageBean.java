/*
 * Plain holder with one getter and setter per field; no setter checks its value.
 */
package kr.bralevex.ucanet.beans;

/**
 * One message from a group in the message list.
 */
public class MessageBean {
    /**
     * idx and g_idx are separate ints, both reading 0 until set.
     */
    private int idx;
    private int g_idx;
    private String name;
    private String title;
    private String message;
    private String regdate;
    /**
     * The main picture is held in two sizes, and icon_img is a third, separate picture path; all
     * are null until set.
     */
    private String main_img;
    private String main_img_thumb;
    private String icon_img;
    /**
     * Reads 0 until set, so an unset count looks like an empty one.
     */
    private int count;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String getMain_img_thumb() {
        return main_img_thumb;
    }

    public void setMain_img_thumb(String main_img_thumb) {
        this.main_img_thumb = main_img_thumb;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
