/*
 * Holds one set of per-group settings as a mutable record: ids, an email string, a level code,
 * four int alarm settings, a member count and an icon image path. Each getter returns the field as
 * stored and each setter overwrites it. No value is checked or derived.
 */
package kr.bralevex.ucanet.beans;

public class GroupSettingBean {
    private int idx;
    private int g_idx;
    private String email;
    private String group_level_code;
    /**
     * The four alarm settings are ints rather than booleans, and this class puts no range on them.
     */
    private int alram_new;
    private int alram_comment;
    private int alram_chat;
    private int alram_meet;
    /**
     * member_count and icon_img share names with GroupBean fields, but nothing here links the two
     * classes, so any matching values must be copied by the caller.
     */
    private int member_count;
    private String icon_img;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroup_level_code() {
        return group_level_code;
    }

    public void setGroup_level_code(String group_level_code) {
        this.group_level_code = group_level_code;
    }

    public int getAlram_new() {
        return alram_new;
    }

    public void setAlram_new(int alram_new) {
        this.alram_new = alram_new;
    }

    public int getAlram_comment() {
        return alram_comment;
    }

    public void setAlram_comment(int alram_comment) {
        this.alram_comment = alram_comment;
    }

    public int getAlram_chat() {
        return alram_chat;
    }

    public void setAlram_chat(int alram_chat) {
        this.alram_chat = alram_chat;
    }

    public int getAlram_meet() {
        return alram_meet;
    }

    public void setAlram_meet(int alram_meet) {
        this.alram_meet = alram_meet;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }
}
