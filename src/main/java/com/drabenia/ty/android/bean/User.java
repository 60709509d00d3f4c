/*
 * Serializable user profile with a username, icon file name, nickname, real name, phone and an
 * optional Owner. AccountDetails reads these fields, and the avatar address is built from the
 * username and icon.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Only read here; it serves as the key in the avatar path and in the upload request.
	 */
	private String username;
	private String icon;
	private String nickname;
	private String realname;
	private String phone;
	private Owner owner;

	public String getUsername() {
		return username;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Holds only the icon file name; the full avatar address is built elsewhere from the server
	 * address and username.
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPhone() {
		return phone;
	}

	public Owner getOwner() {
		return owner;
	}

	/**
	 * May stay null for a user with no linked owner record.
	 */
	public void setOwner(Owner owner) {
		this.owner = owner;
	}
}
