/*
 * Plain holder for one popup's fields, each stored and returned unchanged through its getter and
 * setter; p_idx starts at 0 and the strings at null until set.
 */
package kr.bralevex.ucanet.beans;

/**
 * One popup announcement shown on the main screen.
 */
public class PopupBean {
    private int p_idx;
    private String typecode;
    private String title;
    /**
     * link and userfile are independent strings; the bean does not check that either is present.
     */
    private String link;
    private String userfile;

    public int getP_idx() {
        return p_idx;
    }

    public void setP_idx(int p_idx) {
        this.p_idx = p_idx;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUserfile() {
        return userfile;
    }

    public void setUserfile(String userfile) {
        this.userfile = userfile;
    }
}
