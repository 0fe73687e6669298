/*
 * Plain holder for an id and two picture paths, each with a getter and setter.
 */
package kr.bralevex.ucanet.beans;

/**
 * A member shown by profile picture only (the memberdata rows of detail responses).
 */
public class MeetMemberBean {
    private int m_idx;
    /**
     * Two sizes of the same picture; both are null until set.
     */
    private String profile_img;
    private String profile_img_thumb;

    public int getM_idx() {
        return m_idx;
    }

    public void setM_idx(int m_idx) {
        this.m_idx = m_idx;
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
