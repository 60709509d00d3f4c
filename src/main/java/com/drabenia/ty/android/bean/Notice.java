/*
 * Serializable notice holding an id, a title, an icon file name, a release date and the publishing
 * User, all exposed through getters only. MyAdapter passes lists of these to the news details
 * screen.
 */
package com.drabenia.ty.android.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 公告：plate 1 新闻，2 广告，3 关于，4 活动
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String icon;
	private Date releaseDate;
	private User user;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public Date getReleaseDate() {
		return releaseDate;
	}

	public User getUser() {
		return user;
	}
}
