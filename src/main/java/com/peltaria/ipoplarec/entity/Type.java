/*
 * Holds the id and name of a sub-category or article category; openGoodsList sends the id as
 * cateId.
 */
package com.peltaria.ipoplarec.entity;

/**
 * 分类（子分类、资讯分类）
 */
public class Type {
	private String id;
	private String name;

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
}
