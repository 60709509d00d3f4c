/*
 * Serializable property owner with an id, name, phone, an Address and a Meter. Name and phone have
 * setters; the address and meter objects are only read here, and a User links to its Owner.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;

/**
 * 业主
 */
public class Owner implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String phone;
	private Address address;
	private Meter meter;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Address getAddress() {
		return address;
	}

	public Meter getMeter() {
		return meter;
	}
}
