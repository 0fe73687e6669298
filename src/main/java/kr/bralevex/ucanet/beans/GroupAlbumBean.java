/*
 * Holds one album's fields with a getter and setter for each, plus addImg, which appends a picture
 * to the held list.
 */
package kr.bralevex.ucanet.beans;

import java.util.ArrayList;

/**
 * One group album with its first pictures.
 */
public class GroupAlbumBean {
    private int gg_idx;
    private String title;
    private int type;
    private int count;
    private String regdate;
    /**
     * Starts as an empty list, so addImg works on a new bean; setImg replaces the list reference
     * itself, and a null passed there makes the next addImg throw NullPointerException.
     */
    private ArrayList<PictureBean> img = new ArrayList<PictureBean>();

    public int getGg_idx() {
        return gg_idx;
    }

    public void setGg_idx(int gg_idx) {
        this.gg_idx = gg_idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    /**
     * Returns the held list, not a copy, so changes made through it change the bean.
     */
    public ArrayList<PictureBean> getImg() {
        return img;
    }

    public void setImg(ArrayList<PictureBean> img) {
        this.img = img;
    }

    public void addImg(PictureBean bean) {
        img.add(bean);
    }
}
