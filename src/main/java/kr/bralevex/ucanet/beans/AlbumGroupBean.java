package kr.bralevex.ucanet.beans;

/**
 * One folder of the device gallery: the id and path of its first picture, the folder name and its
 * picture count.
 */
public class AlbumGroupBean {
    private String id;
    private String data;
    private String group;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
