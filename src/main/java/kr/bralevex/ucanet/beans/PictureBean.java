/*
 * Plain data holder for one picture row: private fields, each read by a getter ("is" prefix for
 * the booleans) and written by a setter with no checks or conversion, so every value comes back
 * exactly as it was given. Until a setter runs, numbers are 0, flags are false and strings are
 * null.
 */
package kr.bralevex.ucanet.beans;

/**
 * One picture (or attached file) with its uploader and like state.
 */
public class PictureBean {
    /**
     * idx identifies the picture row itself and is kept apart from m_idx, which is grouped with
     * the name and profile fields below.
     */
    private int idx;
    /**
     * The three image strings are stored independently; setting one never fills the others, so
     * each must be set on its own.
     */
    private String img;
    private String img_thumb;
    private String img_middle;
    private String email;
    private boolean main_yon;
    private boolean public_yon;
    private int m_idx;
    private String name;
    private String profile_img;
    private String profile_img_thumb;
    private boolean file_flag;
    /**
     * Held as whatever text the caller sets, never parsed, so its format is decided outside this
     * class.
     */
    private String regdate;
    /**
     * Both counts are plain ints set from outside; the bean does not change good_count when
     * good_flag is toggled, so a caller that flips the flag must adjust the count itself.
     */
    private int comment_count;
    private int good_count;
    private boolean good_flag;
    /**
     * check is separate from good_flag; it starts false and changes only through setCheck.
     */
    private boolean check;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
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

    public String getImg_middle() {
        return img_middle;
    }

    public void setImg_middle(String img_middle) {
        this.img_middle = img_middle;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isMain_yon() {
        return main_yon;
    }

    public void setMain_yon(boolean main_yon) {
        this.main_yon = main_yon;
    }

    public boolean isPublic_yon() {
        return public_yon;
    }

    public void setPublic_yon(boolean public_yon) {
        this.public_yon = public_yon;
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

    public boolean isFile_flag() {
        return file_flag;
    }

    public void setFile_flag(boolean file_flag) {
        this.file_flag = file_flag;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getGood_count() {
        return good_count;
    }

    public void setGood_count(int good_count) {
        this.good_count = good_count;
    }

    public boolean isGood_flag() {
        return good_flag;
    }

    public void setGood_flag(boolean good_flag) {
        this.good_flag = good_flag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
