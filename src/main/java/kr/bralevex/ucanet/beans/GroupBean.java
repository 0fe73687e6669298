/*
 * Holds one group's data as a mutable set of fields, with a no-argument constructor and a plain
 * getter and setter for each field. It does no validation, copying or derivation. Numbers start at
 * 0, booleans at false and strings at null until a setter runs. SearchAdapter reads part of the
 * bean to fill one search row: icon_img, member_count, title, location, group_code, new_flag,
 * category, the three tags and the three counts it adds up. It calls equals or split on location,
 * group_code and category, so those three must be non-null before a bean reaches it.
 */
package kr.bralevex.ucanet.beans;

public class GroupBean {
    /**
     * type and view_type are two separate ints; nothing in this class links them.
     */
    private int type;
    private int g_idx;
    private int m_idx;
    private int rank;
    private int level;
    private String title;
    private String description;
    /**
     * SearchAdapter treats this as a comma-separated list of codes, splitting on "," and matching
     * each piece against the "code" key of its lookup list. category_txt is a separate string that
     * is never derived from it here.
     */
    private String category;
    private String category_txt;
    /**
     * The three tags are passed, together with the category hashtags, to CommonUtil.getMergeTags
     * to build one line of text.
     */
    private String tag1;
    private String tag2;
    private String tag3;
    /**
     * SearchAdapter compares this with "0", "1" and "2" to choose which badge to show. Any other
     * value hides all three badges.
     */
    private String group_code;
    private String name;
    private String job;
    private String job_code;
    private String comment;
    /**
     * max_people and member_count are independent ints; this class does not keep member_count at
     * or below max_people.
     */
    private int max_people;
    /**
     * Shown by SearchAdapter followed by the count_people string resource, e.g. 12 followed by
     * that text.
     */
    private int member_count;
    /**
     * SearchAdapter shows referrals + meeting_cnt + meeting_mem_cnt as one number, so changing any
     * of the three changes the displayed sum.
     */
    private int referrals;
    private int support;
    /**
     * A null or empty value makes SearchAdapter show the bg_noimg drawable instead of loading a
     * URL.
     */
    private String icon_img;
    /**
     * The three main image sizes are separate strings; none is computed from another here.
     */
    private String main_img;
    private String main_img_thumb;
    private String main_img_middle;
    /**
     * A String code, kept apart from the int level field; nothing here converts between them.
     */
    private String group_level_code;
    private boolean accept;
    private boolean referral_flag;
    private boolean bookmark;
    private String referral_redate;
    private boolean admin;
    /**
     * age_str and age_end are stored as given; this class does not order or bound them, and
     * age_yon is a separate flag that setters do not link to them.
     */
    private int age_str;
    private int age_end;
    private boolean form;
    private String country;
    /**
     * Each display string here (country, location) has a matching _code field, and the two are set
     * separately.
     */
    private String country_code;
    /**
     * An empty string makes SearchAdapter show the all_location text instead of this value.
     */
    private String location;
    private String location_code;
    private String sex_limit;
    private boolean age_yon;
    private int character;
    private boolean member;
    private boolean check;
    private boolean inviteFlag;
    /**
     * Five fixed member image slots rather than a list; a slot that is never set stays null.
     */
    private String img_mem_1;
    private String img_mem_2;
    private String img_mem_3;
    private String img_mem_4;
    private String img_mem_5;
    private boolean join_member;
    /**
     * The link fields are plain strings; nothing here parses them or checks that they are URLs.
     */
    private String link_site;
    private String link_fb;
    private String link_blog;
    private String link_kakao;
    private String link_band;
    /**
     * meeting_cnt and meeting_mem_cnt are the second and third terms of the sum SearchAdapter
     * displays.
     */
    private int meeting_cnt;
    private int meeting_mem_cnt;
    private String profile_img_thumb;
    private String video_url;
    private String video_id;
    /**
     * When true, SearchAdapter shows ico_new; when false, it hides it.
     */
    private boolean new_flag;
    private int view_type;

    /**
     * Empty constructor, so every field starts at its Java default and callers must set each field
     * a view will read.
     */
    public GroupBean(){
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getG_idx() {
        return g_idx;
    }

    public void setG_idx(int g_idx) {
        this.g_idx = g_idx;
    }

    public int getM_idx() {
        return m_idx;
    }

    public void setM_idx(int m_idx) {
        this.m_idx = m_idx;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the raw comma-separated string. SearchAdapter splits it into a local array, so the
     * bean's value is not changed by display.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_txt() {
        return category_txt;
    }

    public void setCategory_txt(String category_txt) {
        this.category_txt = category_txt;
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

    /**
     * Returns the code exactly as stored; any trimming or case handling is left to callers, who
     * compare it with equals.
     */
    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob_code() {
        return job_code;
    }

    public void setJob_code(String job_code) {
        this.job_code = job_code;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getMax_people() {
        return max_people;
    }

    public void setMax_people(int max_people) {
        this.max_people = max_people;
    }

    public int getMember_count() {
        return member_count;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public int getReferrals() {
        return referrals;
    }

    public void setReferrals(int referrals) {
        this.referrals = referrals;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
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

    public String getMain_img_middle() {
        return main_img_middle;
    }

    public void setMain_img_middle(String main_img_middle) {
        this.main_img_middle = main_img_middle;
    }

    public String getGroup_level_code() {
        return group_level_code;
    }

    public void setGroup_level_code(String group_level_code) {
        this.group_level_code = group_level_code;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    public boolean isReferral_flag() {
        return referral_flag;
    }

    public void setReferral_flag(boolean referral_flag) {
        this.referral_flag = referral_flag;
    }

    public String getReferral_redate() {
        return referral_redate;
    }

    public void setReferral_redate(String referral_redate) {
        this.referral_redate = referral_redate;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getAge_str() {
        return age_str;
    }

    public void setAge_str(int age_str) {
        this.age_str = age_str;
    }

    public int getAge_end() {
        return age_end;
    }

    public void setAge_end(int age_end) {
        this.age_end = age_end;
    }

    public boolean isForm() {
        return form;
    }

    public void setForm(boolean form) {
        this.form = form;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    /**
     * An empty string and null are distinct here: SearchAdapter maps an empty string to its
     * all-locations text, but it calls equals on this value, so null must not reach it.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation_code() {
        return location_code;
    }

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public String getSex_limit() {
        return sex_limit;
    }

    public void setSex_limit(String sex_limit) {
        this.sex_limit = sex_limit;
    }

    public boolean isAge_yon() {
        return age_yon;
    }

    public void setAge_yon(boolean age_yon) {
        this.age_yon = age_yon;
    }

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isInviteFlag() {
        return inviteFlag;
    }

    public void setInviteFlag(boolean inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public boolean isJoin_member() {
        return join_member;
    }

    public void setJoin_member(boolean join_member) {
        this.join_member = join_member;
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

    public String getLink_kakao() {
        return link_kakao;
    }

    public void setLink_kakao(String link_kakao) {
        this.link_kakao = link_kakao;
    }

    public String getLink_band() {
        return link_band;
    }

    public void setLink_band(String link_band) {
        this.link_band = link_band;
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

    public String getProfile_img_thumb() {
        return profile_img_thumb;
    }

    public void setProfile_img_thumb(String profile_img_thumb) {
        this.profile_img_thumb = profile_img_thumb;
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

    /**
     * Read by SearchAdapter on every getView call; because both true and false set the badge's
     * visibility explicitly, a reused row never keeps an old state.
     */
    public boolean isNew_flag() {
        return new_flag;
    }

    public void setNew_flag(boolean new_flag) {
        this.new_flag = new_flag;
    }

    public String getImg_mem_1() {
        return img_mem_1;
    }

    public void setImg_mem_1(String img_mem_1) {
        this.img_mem_1 = img_mem_1;
    }

    public String getImg_mem_2() {
        return img_mem_2;
    }

    public void setImg_mem_2(String img_mem_2) {
        this.img_mem_2 = img_mem_2;
    }

    public String getImg_mem_3() {
        return img_mem_3;
    }

    public void setImg_mem_3(String img_mem_3) {
        this.img_mem_3 = img_mem_3;
    }

    public String getImg_mem_4() {
        return img_mem_4;
    }

    public void setImg_mem_4(String img_mem_4) {
        this.img_mem_4 = img_mem_4;
    }

    public String getImg_mem_5() {
        return img_mem_5;
    }

    public void setImg_mem_5(String img_mem_5) {
        this.img_mem_5 = img_mem_5;
    }

    public int getView_type() {
        return view_type;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }
}
