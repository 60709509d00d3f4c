/*
 * Defines five constants, BILL, FAULT, TOPUP, ORDER and ACCOUNT, with no members.
 */
package com.drabenia.ty.android.constant;

public enum Denglu {
		
	BILL,FAULT,TOPUP,ORDER,ACCOUNT;

}
