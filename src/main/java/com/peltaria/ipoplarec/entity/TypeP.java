/*
 * Top-level category with an id, name, icon URL and its sub-categories, which the category
 * adapters show in list order.
 */
package com.peltaria.ipoplarec.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 大类，带图标和子分类
 */
public class TypeP {
	private String id;
	private String name;
	private String pic_url;
	/**
	 * Starts as an empty list, so adapters can iterate it without a null check; setCtype replaces
	 * it with whatever is passed in, null included.
	 */
	private List<Type> ctype = new ArrayList<Type>();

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

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public List<Type> getCtype() {
		return ctype;
	}

	public void setCtype(List<Type> ctype) {
		this.ctype = ctype;
	}
}
