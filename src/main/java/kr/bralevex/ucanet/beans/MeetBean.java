/*
 * Mirrors most of MeetAllBean's properties, without type, g_idx or group_member_count. It adds
 * others such as name, address, country, city, profile images, reg_text, account_name, more
 * boolean flags, leave_date, video fields and hit. Every member is a private field behind a get or
 * is method and a setter that stores the argument unchanged, so no value is derived, checked or
 * kept in step with another. All fields start at Java defaults: 0, 0.0, false or null.
 */
package kr.bralevex.ucanet.beans;

public class MeetBean {
    private int gm_idx;
    private String g_title;
    private String g_category;
    private int m_idx;
    private String name;
    private String title;
    /**
     * description is kept as one String of any length, and nothing trims or limits it.
     */
    private String description;
    /**
     * The four date Strings are never parsed and have no ordering check among them, so any
     * combination is stored without error.
     */
    private String begin_date;
    private String deadline_date;
    private String meet_date;
    private String end_date;
    private String meet_place;
    /**
     * address, country and city are stored apart from lat and lng, and nothing keeps these Strings
     * consistent with those numbers.
     */
    private String address;
    private String country;
    private String city;
    /**
     * These doubles default to 0.0, so an unset pair reads 0.0, 0.0, the same as values set to
     * zero.
     */
    private double lat;
    private double lng;

    /**
     * meet_money and money_code are independent ints that accept any value, including 0 and
     * negatives.
     */
    private int meet_money;
    private int money_code;
    /**
     * join_star is a bare int with no range enforced, so any value is kept.
     */
    private int join_star;
    /**
     * Each count and limit is a separate int. For example, setMan_num(4) after setMax_man_num(2)
     * leaves 4 stored.
     */
    private int meet_people;
    private boolean join_sex_code;
    private int max_man_num;
    private int man_num;
    private int max_woman_num;
    private int woman_num;
    /**
     * good_count and comment_count are set from outside only; nothing here increments them when
     * good_flag changes.
     */
    private int good_count;
    private int comment_count;

    /**
     * age_str and age_end may be stored in either order; for example, 50 and 20 both persist
     * unchanged.
     */
    private boolean age_yon;
    private int age_str;
    private int age_end;

    /**
     * regdate is a plain String, null until set, and never parsed here.
     */
    private String regdate;
    /**
     * profile_img and profile_img_thumb are independent, and neither setter fills the other.
     */
    private String profile_img;
    private String profile_img_thumb;


    /**
     * An int code defaulting to 0, with no constants or range checks for it in this class.
     */
    private int member_public_code;

    /**
     * join_reg and reg_text are separate. Setting join_reg leaves reg_text untouched, and reg_text
     * stays null until its own setter runs.
     */
    private int join_reg;
    private String reg_text;

    /**
     * An int here, so an unset value reads 0, while MeetAllBean stores pay_code as a String that
     * reads null.
     */
    private int pay_code;
    /**
     * The account and contact Strings are returned exactly as stored, with no formatting or
     * validation applied.
     */
    private String bank_code;
    private String bank_code_name;
    private String account_number;
    private String account_name;
    private String tel;

    /**
     * The three main_img variants and the two group_img variants are set one by one, and no setter
     * derives one from another.
     */
    private String main_img;
    private String main_img_thumb;
    private String main_img_middle;
    private String group_img;
    private String group_img_thumb;

    /**
     * False by default, so an unset value and an explicit false look the same.
     */
    private boolean open_private;
    private int stat;
    /**
     * Four independent booleans. Nothing makes them exclusive, so host_flag and leave_flag, for
     * example, can both be true at once.
     */
    private boolean join_flag;
    private boolean host_flag;
    private boolean good_flag;
    private boolean leave_flag;

    /**
     * Not tied to leave_flag: setting leave_flag to true leaves leave_date null unless
     * setLeave_date is also called.
     */
    private String leave_date;

    /**
     * video_url and video_id are stored separately; setting one never derives or clears the other.
     */
    private String video_url;
    private String video_id;
    /**
     * Stored as given. A caller doing setHit(getHit() + 1) when hit is already at
     * Integer.MAX_VALUE, 2147483647, wraps to -2147483648, because int arithmetic overflows
     * silently.
     */
    private int hit;

    public int getGm_idx() {
        return gm_idx;
    }

    public void setGm_idx(int gm_idx) {
        this.gm_idx = gm_idx;
    }

    public String getG_title() {
        return g_title;
    }

    public void setG_title(String g_title) {
        this.g_title = g_title;
    }

    public String getG_category() {
        return g_category;
    }

    public void setG_category(String g_category) {
        this.g_category = g_category;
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

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getDeadline_date() {
        return deadline_date;
    }

    public void setDeadline_date(String deadline_date) {
        this.deadline_date = deadline_date;
    }

    public String getMeet_date() {
        return meet_date;
    }

    public void setMeet_date(String meet_date) {
        this.meet_date = meet_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getMeet_place() {
        return meet_place;
    }

    public void setMeet_place(String meet_place) {
        this.meet_place = meet_place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getMeet_money() {
        return meet_money;
    }

    public void setMeet_money(int meet_money) {
        this.meet_money = meet_money;
    }

    public int getMoney_code() {
        return money_code;
    }

    public void setMoney_code(int money_code) {
        this.money_code = money_code;
    }

    public int getJoin_star() {
        return join_star;
    }

    public void setJoin_star(int join_star) {
        this.join_star = join_star;
    }

    public int getMeet_people() {
        return meet_people;
    }

    public void setMeet_people(int meet_people) {
        this.meet_people = meet_people;
    }

    public boolean isJoin_sex_code() {
        return join_sex_code;
    }

    public void setJoin_sex_code(boolean join_sex_code) {
        this.join_sex_code = join_sex_code;
    }

    public int getMax_man_num() {
        return max_man_num;
    }

    public void setMax_man_num(int max_man_num) {
        this.max_man_num = max_man_num;
    }

    public int getMan_num() {
        return man_num;
    }

    public void setMan_num(int man_num) {
        this.man_num = man_num;
    }

    public int getMax_woman_num() {
        return max_woman_num;
    }

    public void setMax_woman_num(int max_woman_num) {
        this.max_woman_num = max_woman_num;
    }

    public int getWoman_num() {
        return woman_num;
    }

    public void setWoman_num(int woman_num) {
        this.woman_num = woman_num;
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

    public boolean isAge_yon() {
        return age_yon;
    }

    public void setAge_yon(boolean age_yon) {
        this.age_yon = age_yon;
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

    public int getMember_public_code() {
        return member_public_code;
    }

    public void setMember_public_code(int member_public_code) {
        this.member_public_code = member_public_code;
    }

    public int getJoin_reg() {
        return join_reg;
    }

    public void setJoin_reg(int join_reg) {
        this.join_reg = join_reg;
    }

    public String getReg_text() {
        return reg_text;
    }

    public void setReg_text(String reg_text) {
        this.reg_text = reg_text;
    }

    /**
     * Returns 0 when never set, which callers cannot tell apart from a stored 0.
     */
    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_code_name() {
        return bank_code_name;
    }

    public void setBank_code_name(String bank_code_name) {
        this.bank_code_name = bank_code_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getGroup_img() {
        return group_img;
    }

    public void setGroup_img(String group_img) {
        this.group_img = group_img;
    }

    public String getGroup_img_thumb() {
        return group_img_thumb;
    }

    public void setGroup_img_thumb(String group_img_thumb) {
        this.group_img_thumb = group_img_thumb;
    }

    /**
     * The is prefix makes this the boolean property open_private under JavaBeans naming, as with
     * the other is getters.
     */
    public boolean isOpen_private() {
        return open_private;
    }

    public void setOpen_private(boolean open_private) {
        this.open_private = open_private;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public boolean isJoin_flag() {
        return join_flag;
    }

    public void setJoin_flag(boolean join_flag) {
        this.join_flag = join_flag;
    }

    public boolean isHost_flag() {
        return host_flag;
    }

    public void setHost_flag(boolean host_flag) {
        this.host_flag = host_flag;
    }

    /**
     * Reads only the flag and does not consult good_count.
     */
    public boolean isGood_flag() {
        return good_flag;
    }

    public void setGood_flag(boolean good_flag) {
        this.good_flag = good_flag;
    }

    public boolean isLeave_flag() {
        return leave_flag;
    }

    public void setLeave_flag(boolean leave_flag) {
        this.leave_flag = leave_flag;
    }

    public String getLeave_date() {
        return leave_date;
    }

    public void setLeave_date(String leave_date) {
        this.leave_date = leave_date;
    }

    /**
     * Returns null until set, and no URL parsing happens here.
     */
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

    public int getHit() {
        return hit;
    }

    /**
     * Accepts any int, including negatives.
     */
    public void setHit(int hit) {
        this.hit = hit;
    }
}
