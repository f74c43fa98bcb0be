/*
 * Immutable holder for one delivery address, all fields kept as strings; Serializable, so it can
 * be put in an Intent extra or a Bundle.
 */
package com.peltaria.ipoplarec.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	private String addressId;
	private String name;
	private String city_id;
	private String area_id;
	private String area_info;
	private String address;
	private String tel_phone;
	private String mob_phone;
	/**
	 * The string 1 marks the default address; AddressListAdapter checks for that exact value.
	 */
	private String is_default;

	/**
	 * All arguments are positional strings, so two swapped arguments still compile and only show
	 * up as wrong text.
	 */
	public Address(String addressId, String name, String city_id, String area_id, String area_info, String address,
			String tel_phone, String mob_phone, String is_default) {
		this.addressId = addressId;
		this.name = name;
		this.city_id = city_id;
		this.area_id = area_id;
		this.area_info = area_info;
		this.address = address;
		this.tel_phone = tel_phone;
		this.mob_phone = mob_phone;
		this.is_default = is_default;
	}

	public String getAddressId() {
		return addressId;
	}

	public String getName() {
		return name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getAddress() {
		return address;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getIs_default() {
		return is_default;
	}
}
