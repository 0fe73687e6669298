/*
 * Holds one post's fields with a getter and setter for each, plus addImg and addFile, which append
 * to the two picture lists. Both lists are created with the bean, so adding works without setting
 * them first. BaseExpandableAdapter reads contents and regdate to fill its group rows.
 */
package kr.bralevex.ucanet.beans;

import java.util.ArrayList;

/**
 * One group board post. The img and file lists start empty and are filled with addImg and addFile.
 */
public class NoticeBean {
    /**
     * All int ids and counts here read 0 until set, so a post never given gb_idx has id 0.
     */
    private int gb_idx;
    private String board_code;
    private int m_idx;
    private String name;
    private String comment;
    /**
     * Shown as the row title by BaseExpandableAdapter; a null here gives setText a null value.
     */
    private String contents;
    private String group_title;
    private int good_count;
    private int comment_count;
    /**
     * Stored as text and shown as given in the date view of BaseExpandableAdapter.
     */
    private String regdate;
    private String profile_img;
    private String profile_img_thumb;
    /**
     * good_flag and mod_flag start false until set.
     */
    private boolean good_flag;
    private boolean mod_flag;
    /**
     * video_url and video_id are independent strings; setting one does not fill in the other.
     */
    private String video_url;
    private String video_id;
    private int share_count;
    private int hit;
    /**
     * gg_idx and gg_title are stored apart from album, so they can be set without an album object.
     */
    private int gg_idx;
    private String gg_title;
    /**
     * Null until setAlbum is called, so readers must check it before use.
     */
    private GroupAlbumBean album;
    /**
     * Starts as an empty list, so addImg works on a new bean.
     */
    private ArrayList<PictureBean> img = new ArrayList<PictureBean>();
    /**
     * Holds PictureBean items too, and also starts empty, so addFile works on a new bean.
     */
    private ArrayList<PictureBean> file = new ArrayList<PictureBean>();

    public int getGb_idx() {
        return gb_idx;
    }

    public void setGb_idx(int gb_idx) {
        this.gb_idx = gb_idx;
    }

    public String getBoard_code() {
        return board_code;
    }

    public void setBoard_code(String board_code) {
        this.board_code = board_code;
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

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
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

    public boolean isGood_flag() {
        return good_flag;
    }

    public void setGood_flag(boolean good_flag) {
        this.good_flag = good_flag;
    }

    public boolean isMod_flag() {
        return mod_flag;
    }

    public void setMod_flag(boolean mod_flag) {
        this.mod_flag = mod_flag;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getHit() {
        return hit;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public int getGg_idx() {
        return gg_idx;
    }

    public void setGg_idx(int gg_idx) {
        this.gg_idx = gg_idx;
    }

    public String getGg_title() {
        return gg_title;
    }

    public void setGg_title(String gg_title) {
        this.gg_title = gg_title;
    }

    public GroupAlbumBean getAlbum() {
        return album;
    }

    public void setAlbum(GroupAlbumBean album) {
        this.album = album;
    }

    /**
     * Returns the held list, not a copy, so adding through it is the same as calling addImg.
     */
    public ArrayList<PictureBean> getImg() {
        return img;
    }

    /**
     * Replaces the list reference itself; after setImg(null) the next addImg throws
     * NullPointerException.
     */
    public void setImg(ArrayList<PictureBean> img) {
        this.img = img;
    }

    public void addImg(PictureBean bean) {
        img.add(bean);
    }

    public ArrayList<PictureBean> getFile() {
        return file;
    }

    /**
     * Same rule as setImg: the given list is stored as is, and a null here breaks addFile.
     */
    public void setFile(ArrayList<PictureBean> file) {
        this.file = file;
    }

    public void addFile(PictureBean bean) {
        file.add(bean);
    }
}
