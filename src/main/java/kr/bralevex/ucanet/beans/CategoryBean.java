/*
 * Plain holder with a getter and setter for each field and no checks in any setter.
 */
package kr.bralevex.ucanet.beans;

/**
 * One category (or tag) entry: code, label text, image, item count and selection state.
 */
public class CategoryBean {
    private String main_img;
    private String code;
    private String txt;
    /**
     * check starts false and cnt starts at 0 until set, so a new entry is unchecked with a zero
     * count.
     */
    private boolean check;
    private int cnt;

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
