/*
 * Holds one set of values in private fields, each read through a get or is method and replaced
 * through a set method that stores the argument as given. No method computes, checks or relates
 * one field to another, so any rule about counts, ages or dates must be kept by the code that
 * fills the object. Apart from type, which starts at 1, a new instance holds Java defaults: 0 for
 * each int, false for each boolean and null for each String.
 */
package kr.bralevex.ucanet.beans;

public class HomeBean {
    /**
     * This is the only field with an initializer, so an instance made by the implicit no-argument
     * constructor reports 1 until setType runs. MeetAllBean's type starts at 0 instead.
     */
    private int type = 1;

    private int gm_idx;
    private int g_idx;
    private int m_idx;
    private String title;

    /**
     * age_yon, age_str and age_end are stored separately. Nothing requires age_str to be at most
     * age_end or ties either one to age_yon, so setAge_str(40) followed by setAge_end(30) keeps
     * both values unchanged.
     */
    private boolean age_yon;
    private int age_str;
    private int age_end;
    /**
     * The four date fields are plain Strings with no parsing or format check, so a caller that
     * compares them without parsing first compares text, not time.
     */
    private String begin_date;
    private String deadline_date;
    private String meet_date;
    private String end_date;
    private String meet_place;
    private int meet_money;
    private int money_code;
    private String group_title;
    private String regdate;
    private int meet_people;
    private boolean join_sex_code;
    /**
     * These limits and the man_num and woman_num counts below are independent. No setter caps a
     * count, so man_num 5 with max_man_num 3 is stored as is.
     */
    private int max_man_num;
    private int max_woman_num;

    private int man_num;
    private int woman_num;
    /**
     * These counters change only through their setters, and nothing in this class increments them.
     */
    private int good_count;
    private int comment_count;
    private int group_member_count;

    private  int stat;
    private String main_img;
    private String main_img_thumb;

    /**
     * Defaults to false, so an instance that was never given a value reads the same as one set to
     * false.
     */
    private boolean join_flag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Under JavaBeans naming this getter and setter pair exposes the property gm_idx. Renaming an
     * accessor changes the name that name-based binding sees, even if the field keeps its name.
     */
    public int getGm_idx() {
        return gm_idx;
    }

    public void setGm_idx(int gm_idx) {
        this.gm_idx = gm_idx;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    /**
     * Returns null until set, as does every String getter in this class.
     */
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

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public String getRegdate() {
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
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

    public int getMax_woman_num() {
        return max_woman_num;
    }

    public void setMax_woman_num(int max_woman_num) {
        this.max_woman_num = max_woman_num;
    }

    public int getMan_num() {
        return man_num;
    }

    public void setMan_num(int man_num) {
        this.man_num = man_num;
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
}
