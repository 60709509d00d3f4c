/*
 * Record of a price, a quantity and a date, exposed through getters only.
 */
package com.drabenia.ty.android.bean;

import java.util.Date;

/**
 * 表的一条记录：充值为正，消耗为负
 */
public class Bill {

	private float price;
	private float number;
	private Date date;

	public float getPrice() {
		return price;
	}

	public float getNumber() {
		return number;
	}

	public Date getDate() {
		return date;
	}
}
