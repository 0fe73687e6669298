/*
 * Plain holder with one getter and setter per field; setters store values without checks.
 */
package kr.bralevex.ucanet.beans;

/**
 * One group chat row. Type 2 marks a date separator row rather than a message.
 */
public class ChatBean {
    /**
     * Both ids are plain ints that read 0 until set.
     */
    private int g_idx;
    private int m_idx;
    private String message;
    private String name;
    private String regdate;
    /**
     * Reads 0 until setType is called, so a bean never given a type is not the separator kind.
     */
    private int type;
    /**
     * Two sizes of the writer's picture are kept side by side; each is null until set, and neither
     * falls back to the other.
     */
    private String profile_img;
    private String profile_img_thumb;

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public int getM_idx() {
        return m_idx;
    }

    public void setM_idx(int m_idx) {
        this.m_idx = m_idx;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getProfile_img_thumb() {
        return profile_img_thumb;
    }

    public void setProfile_img_thumb(String profile_img_thumb) {
        this.profile_img_thumb = profile_img_thumb;
    }
}
