/*
 * Plain holder with one getter and setter per field; nothing is checked or converted.
 */
package kr.bralevex.ucanet.beans;

/**
 * One service notice shown on the notice list.
 */
public class MainNoticeBean {
    private int idx;
    private String type;
    /**
     * link and img are plain strings that stay null until set, so readers must check for null
     * before using them.
     */
    private String link;
    private String title;
    private String img;
    private String description;
    /**
     * Kept as text exactly as given; nothing parses it.
     */
    private String regdate;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
}
