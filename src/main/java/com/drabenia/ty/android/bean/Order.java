/*
 * Serializable order with a status mark, date, price, quantity, item, and three string fields. The
 * numeric fields use boxed types, so each can be null when unset. OrderDetails reads all of it,
 * parses address and consignee as JSON text, and changes the mark after a successful payment.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 订单：mark 10 待付款，20、30 办理中，80 已完成；address、consignee、custom 为服务器给出的字符串
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer mark;
	private Date date;
	private Float price;
	private Float number;
	private Item item;
	/**
	 * Kept as raw strings; OrderDetails parses address and consignee as JSON objects when it
	 * displays them.
	 */
	private String address;
	private String consignee;
	private String custom;

	public Integer getId() {
		return id;
	}

	public Integer getMark() {
		return mark;
	}

	/**
	 * OrderDetails sets this after payment, and setData then chooses the status text and button
	 * from the new value.
	 */
	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public Date getDate() {
		return date;
	}

	public Float getPrice() {
		return price;
	}

	public Float getNumber() {
		return number;
	}

	public Item getItem() {
		return item;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}
}
