/*
 * Plain holder with one getter and setter per field.
 */
package kr.bralevex.ucanet.beans;

/**
 * One picture in a group album list.
 */
public class GroupAlbumDetailBean {
    private int type;
    private int ggp_idx;
    private String img;
    /**
     * GroupAlbumPictureAdapter loads this into each grid cell; null or empty text makes the cell
     * show bg_noimg instead.
     */
    private String img_thumb;
    /**
     * Starts false until set.
     */
    private boolean flag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGgp_idx() {
        return ggp_idx;
    }

    public void setGgp_idx(int ggp_idx) {
        this.ggp_idx = ggp_idx;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public void setImg_thumb(String img_thumb) {
        this.img_thumb = img_thumb;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
