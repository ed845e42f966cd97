/*
 * A plain bean: each field has a getter and a setter that store and return it unchanged, with no
 * checks. Unset String fields read as null and unset int fields as 0. A fresh ADInfo therefore
 * reports isVideo 0, which the class comment treats as having a video.
 */
package com.brivovel.education.ImageCycle;

/**
 * One slide of an ImageCycleView: url is the image shown, the other fields are whatever the page
 * needs when the slide is clicked. isVideo is 0 when the item has a video and 1 when it has none.
 */
public class ADInfo {
	/**
	 * The image that ImageCycleView passes to displayImage for this slide. It is separate from
	 * imgUrl, which the carousel does not read.
	 */
	private String url;
	private String content;
	/**
	 * id is kept as a String while topId and bottomId are ints; each is stored exactly as set.
	 */
	private String id;
	private String title;
	private String contact;
	private String remarksName;
	private String remarksIntroduction;
	private String imgUrl;
	private String phone;
	private String address;
	private String areaName;
	private String cityName;
	private String provinceName;
	/**
	 * Only 0 and 1 are given a meaning; other values are not rejected.
	 */
	private int isVideo;
	/**
	 * The counts are plain ints with no range check, so negative values are stored as given.
	 */
	private int discussCount;
	private int praiseCount;
	private int shareCount;
	private int enroll;
	private int tYPE;
	private int topId;
	private int bottomId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getRemarksName() {
		return remarksName;
	}

	public void setRemarksName(String remarksName) {
		this.remarksName = remarksName;
	}

	public String getRemarksIntroduction() {
		return remarksIntroduction;
	}

	public void setRemarksIntroduction(String remarksIntroduction) {
		this.remarksIntroduction = remarksIntroduction;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getIsVideo() {
		return isVideo;
	}

	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getEnroll() {
		return enroll;
	}

	public void setEnroll(int enroll) {
		this.enroll = enroll;
	}

	public int gettYPE() {
		return tYPE;
	}

	public void settYPE(int tYPE) {
		this.tYPE = tYPE;
	}

	public int getTopId() {
		return topId;
	}

	public void setTopId(int topId) {
		this.topId = topId;
	}

	public int getBottomId() {
		return bottomId;
	}

	public void setBottomId(int bottomId) {
		this.bottomId = bottomId;
	}
}
