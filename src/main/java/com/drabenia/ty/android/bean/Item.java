/*
 * Serializable order item with an id and a name; only the name is exposed.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;

/**
 * 订单的商品
 */
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

	public String getName() {
		return name;
	}
}
