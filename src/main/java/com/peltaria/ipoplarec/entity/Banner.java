/*
 * Holds the image address of one home banner slide.
 */
package com.peltaria.ipoplarec.entity;

/**
 * 首页轮播图
 */
public class Banner {
	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
