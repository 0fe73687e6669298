/*
 * Holds the metadata of one video (id, file path, title, size, duration, width and height, add
 * date), the names of its uploaded file and thumbnail, and four state flags (upload, checked, mod,
 * delete). Every field has a plain getter and setter, and there is one extra no-argument
 * setCheckedState that flips the checked flag.
 */
package kr.bralevex.ucanet.beans;

public class VideoBean {
	/**
	 * Numeric fields start at 0 and the path and title start as null, so an unfilled bean reads as
	 * zero-sized with no file.
	 */
	private int idx = 0;
	private int VideoWidth = 0;
	private int VideoHeight = 0;
	private long VideoId = 0L;
	private long VideoSize = 0L;
	private long VideoDuration = 0L;						// 재생시간	
	private String VideoFilePath = null;
	private String VideoTitle = null;
	/**
	 * The add date is kept as a String and has no initializer, so it is null until setVideoAddDate
	 * is called.
	 */
	private String VideoAddDate;							// 저장시간
	
	private String upload_filename;
	private  String upload_filename_thumb;
	
	/**
	 * These flags are never initialized, so each starts false as Java's default for boolean
	 * fields.
	 */
	private boolean uploadFlag;
	private boolean checkedState;
	private boolean mod;
	private boolean delete;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public long getVideoId() {
		return VideoId;
	}

	public void setVideoId(long videoId) {
		VideoId = videoId;
	}

	public String getVideoFilePath() {
		return VideoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		VideoFilePath = videoFilePath;
	}

	public String getVideoTitle() {
		return VideoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}

	public long getVideoSize() {
		return VideoSize;
	}

	public void setVideoSize(long videoSize) {
		VideoSize = videoSize;
	}

	public long getVideoDuration() {
		return VideoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		VideoDuration = videoDuration;
	}

	public String getVideoAddDate() {
		return VideoAddDate;
	}

	public void setVideoAddDate(String videoAddDate) {
		VideoAddDate = videoAddDate;
	}

	public int getVideoWidth() {
		return VideoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		VideoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return VideoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		VideoHeight = videoHeight;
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

	public boolean isCheckedState() {
		return checkedState;
	}

	public void setCheckedState(boolean checkedState) {
		this.checkedState = checkedState;
	}

	/**
	 * Flips the checked state instead of setting it, so calling it from the initial false gives
	 * true, and calling it again gives false.
	 */
	public void setCheckedState() {
		this.checkedState = !this.checkedState;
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
