/*
 * Plain holder for every member field returned by those requests, with one getter and setter per
 * field. Setters store the given value without checks, so an int or boolean field that was never
 * set reads 0 or false, and a String field reads null. No equals or hashCode is defined, so two
 * beans for the same m_idx are different objects in collections.
 */
package kr.bralevex.ucanet.beans;

/**
 * One member (person) as returned by the member, group-member, ranking and profile requests.
 */
public class MemberBean {
    /**
     * Reads 0 until set; a 0 here looks the same as a missing id.
     */
    private int m_idx;
    private String name;
    /**
     * Profile pictures come in two pairs, profile_img and s_profile_img, each with its own thumb;
     * all four are separate strings that do not fill in for one another.
     */
    private String profile_img;
    private String profile_img_thumb;
    private String country;
    private String location;
    private String comment;
    /**
     * Counts such as pan_num, referrals, meeting_cnt, meeting_mem_cnt, rank and point are ints
     * that read 0 until set.
     */
    private int pan_num;
    private String tel;
    private String email;
    private int g_idx;
    private String job;
    /**
     * The three tags are separate strings, not a list, so a fourth tag has nowhere to go without a
     * new field.
     */
    private String tag1;
    private String tag2;
    private String tag3;
    private String category;
    private int referrals;
    private int meeting_cnt;
    private int meeting_mem_cnt;
    private int rank;
    /**
     * Kept as a String, so any comparison against it must be by equals, not by number.
     */
    private String group_level_code;
    private int point;
    /**
     * regdate and access_date are stored as text exactly as received; nothing parses them.
     */
    private String regdate;
    /**
     * Every boolean here, from inviteFlag to ban, starts false until set.
     */
    private boolean inviteFlag;
    private String access_date;
    private boolean check;
    private String birth;
    private String job_code;
    private String lovenmarry;
    /**
     * An int with no check, reading 0 until set.
     */
    private int sex;
    private boolean groupflag;
    /**
     * The main picture has three sizes, main_img, main_img_thumb and main_img_middle, each stored
     * on its own.
     */
    private String main_img;
    private String main_img_thumb;
    /**
     * location holds text while location_code holds a code, and both are set independently.
     */
    private String location_code;
    private String main_img_middle;
    private String s_profile_img;
    private String s_profile_img_thumb;
    /**
     * The three link fields are plain strings that stay null until set.
     */
    private String link_site;
    private String link_fb;
    private String link_blog;
    private boolean fanFlag;
    private boolean ban;
    /**
     * An int, not a boolean like inviteFlag, so it can carry more than two values; it reads 0
     * until set.
     */
    private int group_invite;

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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPan_num() {
        return pan_num;
    }

    public void setPan_num(int pan_num) {
        this.pan_num = pan_num;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getReferrals() {
        return referrals;
    }

    public void setReferrals(int referrals) {
        this.referrals = referrals;
    }

    public int getMeeting_cnt() {
        return meeting_cnt;
    }

    public void setMeeting_cnt(int meeting_cnt) {
        this.meeting_cnt = meeting_cnt;
    }

    public int getMeeting_mem_cnt() {
        return meeting_mem_cnt;
    }

    public void setMeeting_mem_cnt(int meeting_mem_cnt) {
        this.meeting_mem_cnt = meeting_mem_cnt;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getGroup_level_code() {
        return group_level_code;
    }

    public void setGroup_level_code(String group_level_code) {
        this.group_level_code = group_level_code;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public boolean isInviteFlag() {
        return inviteFlag;
    }

    public void setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public String getAccess_date() {
        return access_date;
    }

    public void setAccess_date(String access_date) {
        this.access_date = access_date;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getJob_code() {
        return job_code;
    }

    public void setJob_code(String job_code) {
        this.job_code = job_code;
    }

    public String getLovenmarry() {
        return lovenmarry;
    }

    public void setLovenmarry(String lovenmarry) {
        this.lovenmarry = lovenmarry;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Boolean getters use the is prefix, so isGroupflag here pairs with setGroupflag.
     */
    public boolean isGroupflag() {
        return groupflag;
    }

    public void setGroupflag(boolean groupflag) {
        this.groupflag = groupflag;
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

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public String getMain_img_middle() {
        return main_img_middle;
    }

    public void setMain_img_middle(String main_img_middle) {
        this.main_img_middle = main_img_middle;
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

    public String getLink_site() {
        return link_site;
    }

    public void setLink_site(String link_site) {
        this.link_site = link_site;
    }

    public String getLink_fb() {
        return link_fb;
    }

    public void setLink_fb(String link_fb) {
        this.link_fb = link_fb;
    }

    public String getLink_blog() {
        return link_blog;
    }

    public void setLink_blog(String link_blog) {
        this.link_blog = link_blog;
    }

    public boolean isFanFlag() {
        return fanFlag;
    }

    public void setFanFlag(boolean fanFlag) {
        this.fanFlag = fanFlag;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public int getGroup_invite() {
        return group_invite;
    }

    public void setGroup_invite(int group_invite) {
        this.group_invite = group_invite;
    }
}
