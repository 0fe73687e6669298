/*
 * Holds one album image as a mutable record: its id, data string, group string and the two upload
 * file names (full and thumbnail). It also keeps four flags for upload, selection, modification
 * and deletion. Nothing is validated or derived; every setter stores what it is given.
 */
package kr.bralevex.ucanet.beans;

public class AlbumImageBean {
    private String id;
    private String data;
    private String group;
    private String upload_filename;
    private String upload_filename_thumb;
    private boolean uploadFlag;
    /**
     * Changed either by setCheckedState(boolean) or by the no-argument toggle below; it starts
     * false.
     */
    private boolean checkedState;
    private int idx;
    /**
     * mod and delete are set to false explicitly; they are independent of each other and of
     * checkedState.
     */
    private boolean mod = false;
    private boolean delete = false;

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

    public String getUpload_filename() {
        return upload_filename;
    }

    public void setUpload_filename(String upload_filename) {
        this.upload_filename = upload_filename;
    }

    public String getUpload_filename_thumb() {
        return upload_filename_thumb;
    }

    public void setUpload_filename_thumb(String upload_filename_thumb) {
        this.upload_filename_thumb = upload_filename_thumb;
    }

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    /**
     * Named get rather than is, unlike the other boolean getters in this class.
     */
    public boolean getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    /**
     * With no argument this flips the current selection instead of setting it, e.g. true becomes
     * false; calling it twice restores the original value.
     */
    public void setCheckedState() {
        this.checkedState = !checkedState;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isMod() {
        return mod;
    }

    public void setMod(boolean mod) {
        this.mod = mod;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
