/*
 * Serializable meter with an id and a float reading, exposed through getters only.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;

/**
 * 燃气表：number 为表上的余量
 */
public class Meter implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private float number;

	public Integer getId() {
		return id;
	}

	public float getNumber() {
		return number;
	}
}
