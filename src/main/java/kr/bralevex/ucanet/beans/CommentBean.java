/*
 * Plain holder with one getter and setter per field; no setter checks or converts its value.
 */
package kr.bralevex.ucanet.beans;

/**
 * One comment on a post, picture or meet, with its writer.
 */
public class CommentBean {
    private int c_idx;
    /**
     * Only an int is stored; what each value means is up to the code that reads it, and it reads 0
     * until set.
     */
    private int type;
    private int m_idx;
    private String name;
    private String comment;
    private String profile_img;
    private String profile_img_thumb;
    /**
     * Kept as text, not parsed, so whatever format is passed in is returned unchanged.
     */
    private String regdate;

    public int getC_idx() {
        return c_idx;
    }

    public void setC_idx(int c_idx) {
        this.c_idx = c_idx;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getM_idx() {
        return m_idx;
    }

    public void setM_idx(int m_idx) {
        this.m_idx = m_idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
