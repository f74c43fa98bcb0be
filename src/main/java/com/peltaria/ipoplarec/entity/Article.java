/*
 * Mutable holder for one news article, filled through setters, for example by SqlService.query
 * from the local cache.
 */
package com.peltaria.ipoplarec.entity;

/**
 * 资讯
 */
public class Article {
	private String id;
	private String title;
	private String introduce;
	/**
	 * SqlService does not store this field, so articles read from the cache keep it null.
	 */
	private String pic_url;
	private String time;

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

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
