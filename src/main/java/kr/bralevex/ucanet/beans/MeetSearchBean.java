package kr.bralevex.ucanet.beans;

/**
 * One city in the meet search with its meet count.
 */
public class MeetSearchBean {
    private String city;
    private int count;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
