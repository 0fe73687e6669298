/*
 * Plain holder for a file's path, name, size and time, plus boolean flags that track its state.
 * Each field has a getter and setter, and checkedState also has a no-argument setter that flips
 * it.
 */
package kr.bralevex.ucanet.beans;

/**
 * One file chosen for, or attached to, a group notice, along with its upload, modify and delete state.
 */
public class FileBean {
    private int type;
    private String name;
    private String filePath;
    /**
     * Both are longs, so times in milliseconds and sizes beyond int range fit without overflow.
     */
    private long lastModified;
    private long length;
    /**
     * Reads 0 until set, the same as type.
     */
    private int idx;
    private String upload_filename;
    /**
     * All four flags start false, so a new bean counts as unmodified, not deleted, not uploaded
     * and unchecked.
     */
    private boolean mod;
    private boolean delete;
    private boolean uploadFlag;
    private boolean checkedState;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getUpload_filename() {
        return upload_filename;
    }

    public void setUpload_filename(String upload_filename) {
        this.upload_filename = upload_filename;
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

    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    /**
     * This getter uses the get prefix, unlike the is getters for the other flags.
     */
    public boolean getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    /**
     * The no-argument form flips the state instead of setting it: false becomes true, and a second
     * call makes it false again.
     */
    public void setCheckedState() {
        this.checkedState = !checkedState;
    }
}
