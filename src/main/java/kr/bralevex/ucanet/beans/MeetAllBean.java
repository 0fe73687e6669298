/*
 * Keeps most of HomeBean's property names, lacking only group_title and regdate, and adds others
 * such as description, lat, lng, payment, contact and image fields, all private with pass-through
 * accessors. Setters store their argument unchanged and no method derives one field from another,
 * so agreement between counts, limits, ages and dates rests with the caller. Every field starts at
 * its Java default, so unlike in HomeBean the type property reads 0 until set.
 */
package kr.bralevex.ucanet.beans;

public class MeetAllBean {
    /**
     * No initializer, so this is 0 until setType runs. Code that copies values from a HomeBean
     * must set type explicitly, or the 1 held there becomes 0 here.
     */
    private int type;

    private int g_idx;
    private int gm_idx;
    /**
     * g_title and g_category start as null, and no setter here rejects null or empty text.
     */
    private String g_title;
    private String g_category;
    private int m_idx;

    private String title;
    private String description;
    private String begin_date;
    private String deadline_date;
    private String meet_date;
    private String end_date;
    private String meet_place;
    /**
     * lat and lng default to 0.0, so an instance whose location was never set reports 0.0, 0.0. It
     * cannot be told apart from one set to exactly those values.
     */
    private double lat;
    private double lng;

    private int meet_money;
    private int money_code;
    private int join_star;
    /**
     * meet_people, the two max_ limits and the man_num and woman_num counts are separate ints.
     * Nothing keeps a count under its limit or relates meet_people to the other four.
     */
    private int meet_people;
    private boolean join_sex_code;
    private int max_man_num;
    private int man_num;
    private int max_woman_num;
    private int woman_num;
    /**
     * good_count, comment_count and group_member_count change only through their setters and hold
     * 0 until set.
     */
    private int good_count;
    private int comment_count;
    private int group_member_count;
    /**
     * The age trio is unchecked here as well, so age_str may be larger than age_end.
     */
    private boolean age_yon;
    private int age_str;
    private int age_end;
    private int member_public_code;

    /**
     * pay_code is a String here but an int in MeetBean, so moving the value between the two
     * classes needs a conversion. Integer.parseInt works in one direction but throws
     * NumberFormatException on text that is not a whole number; String.valueOf works in the other.
     */
    private String pay_code;
    /**
     * The bank and contact Strings are stored exactly as passed, with no trimming, formatting or
     * validation, and they return null until set.
     */
    private String bank_code;
    private String bank_code_name;
    private String account_number;
    private String tel;

    /**
     * Each image String is independent: setting main_img does not fill main_img_thumb, and the
     * same holds for the group pair.
     */
    private String main_img;
    private String main_img_thumb;
    private String group_img;
    private String group_img_thumb;
    /**
     * stat and join_reg are bare int codes with no constants or checks in this class, and both are
     * 0 until set.
     */
    private int stat;
    private int join_reg;

    /**
     * False until set, which reads the same as an explicit false.
     */
    private boolean join_flag;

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

    public int getGroup_member_count() {
        return group_member_count;
    }

    public void setGroup_member_count(int group_member_count) {
        this.group_member_count = group_member_count;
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

    public int getMember_public_code() {
        return member_public_code;
    }

    public void setMember_public_code(int member_public_code) {
        this.member_public_code = member_public_code;
    }

    /**
     * Returns the String form, null until set. In the same state, MeetBean's getPay_code returns
     * int 0.
     */
    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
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

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getJoin_reg() {
        return join_reg;
    }

    public void setJoin_reg(int join_reg) {
        this.join_reg = join_reg;
    }

    public boolean isJoin_flag() {
        return join_flag;
    }

    /**
     * Like every setter here, this overwrites the previous value without returning it.
     */
    public void setJoin_flag(boolean join_flag) {
        this.join_flag = join_flag;
    }
}
