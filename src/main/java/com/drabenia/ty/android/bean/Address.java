/*
 * Serializable holder for an address split into province, city, district, street, community,
 * number and remark, plus an id. The id, province, city and district have only getters, while the
 * remaining parts can also be changed through setters.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;

/**
 * 地址
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it can be null when no id was supplied.
	 */
	private Integer id;
	private String province;
	private String city;
	private String district;
	private String street;
	private String community;
	private String number;
	private String remark;

	public Integer getId() {
		return id;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
