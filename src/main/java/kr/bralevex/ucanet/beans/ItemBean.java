/*
 * Plain holder with one getter and setter per field and no checks.
 */
package kr.bralevex.ucanet.beans;

/**
 * One purchasable item with its prices in won and dollars.
 */
public class ItemBean {
    private int idx;
    private String title;
    private String description;
    private int count;
    /**
     * The two prices are separate longs with no conversion between them, so setting one leaves the
     * other unchanged.
     */
    private long won;
    private long dollar;
    /**
     * A String here, unlike the int type fields of the other beans in this package.
     */
    private String type;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getWon() {
        return won;
    }

    public void setWon(long won) {
        this.won = won;
    }

    public long getDollar() {
        return dollar;
    }

    public void setDollar(long dollar) {
        this.dollar = dollar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
