/*
 * Mutable holder for one product; all values, prices included, stay strings exactly as parsed, so
 * no arithmetic is done on them.
 */
package com.peltaria.ipoplarec.entity;

/**
 * 商品
 */
public class Goods {
	private String id;
	private String name;
	/**
	 * ShoppingListActivity sets only id, name, price and picurl.
	 */
	private String price;
	private String oldPrice;
	private String saleNum;
	private String picurl;
	private String score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getSaleNum() {
		return saleNum;
	}

	public void setSaleNum(String saleNum) {
		this.saleNum = saleNum;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
