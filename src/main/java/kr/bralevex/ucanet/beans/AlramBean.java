/*
 * Holds one record as a flat, mutable set of fields. It has eight int index fields, text fields
 * for message, name, title, registration date and code, four image paths each with a thumbnail
 * variant, and one boolean. Each getter returns the field as stored and each setter overwrites it
 * without checks or conversion. Until set, the ints read 0, the strings read null and check_yon
 * reads false.
 */
package kr.bralevex.ucanet.beans;

public class AlramBean {
    /**
     * The eight index fields are plain ints. An index that was never set reads as 0, which cannot
     * be told apart from a real 0.
     */
    private int idx;
    private int m_idx;
    private int g_idx;
    private int gm_idx;
    private int gb_idx;
    private int ggp_idx;
    private int ma_idx;
    private int sm_idx;
    /**
     * message, name and title are stored as given; any formatting is up to whoever fills or reads
     * them.
     */
    private String message;
    private String name;
    private String title;
    /**
     * The images come in pairs of full path and _thumb path: profile_img, s_profile_img, main_img
     * and album_img. Nothing here fills one from the other, so each member of a pair must be set
     * on its own.
     */
    private String profile_img;
    private String profile_img_thumb;
    private String s_profile_img;
    private String s_profile_img_thumb;
    /**
     * The date is kept as a String, so nothing here parses or orders it.
     */
    private String regdate;
    /**
     * A String code, so callers compare it with equals rather than ==.
     */
    private String alram_code;
    private String main_img;
    private String main_img_thumb;
    private String album_img;
    private String album_img_thumb;
    /**
     * A plain boolean that starts false until setCheck_yon is called.
     */
    private boolean check_yon;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getM_idx() {
        return m_idx;
    }

    public void setM_idx(int m_idx) {
        this.m_idx = m_idx;
    }

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public int getGm_idx() {
        return gm_idx;
    }

    public void setGm_idx(int gm_idx) {
        this.gm_idx = gm_idx;
    }

    public int getGb_idx() {
        return gb_idx;
    }

    public void setGb_idx(int gb_idx) {
        this.gb_idx = gb_idx;
    }

    public int getGgp_idx() {
        return ggp_idx;
    }

    public void setGgp_idx(int ggp_idx) {
        this.ggp_idx = ggp_idx;
    }

    /**
     * The sm_idx accessors come before the ma_idx ones, the reverse of the field order; the two
     * are independent.
     */
    public int getSm_idx() {
        return sm_idx;
    }

    public void setSm_idx(int sm_idx) {
        this.sm_idx = sm_idx;
    }

    public int getMa_idx() {
        return ma_idx;
    }

    public void setMa_idx(int ma_idx) {
        this.ma_idx = ma_idx;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getS_profile_img() {
        return s_profile_img;
    }

    public void setS_profile_img(String s_profile_img) {
        this.s_profile_img = s_profile_img;
    }

    public String getS_profile_img_thumb() {
        return s_profile_img_thumb;
    }

    public void setS_profile_img_thumb(String s_profile_img_thumb) {
        this.s_profile_img_thumb = s_profile_img_thumb;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getAlram_code() {
        return alram_code;
    }

    public void setAlram_code(String alram_code) {
        this.alram_code = alram_code;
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

    public String getAlbum_img() {
        return album_img;
    }

    public void setAlbum_img(String album_img) {
        this.album_img = album_img;
    }

    public String getAlbum_img_thumb() {
        return album_img_thumb;
    }

    public void setAlbum_img_thumb(String album_img_thumb) {
        this.album_img_thumb = album_img_thumb;
    }

    public boolean isCheck_yon() {
        return check_yon;
    }

    public void setCheck_yon(boolean check_yon) {
        this.check_yon = check_yon;
    }
}
