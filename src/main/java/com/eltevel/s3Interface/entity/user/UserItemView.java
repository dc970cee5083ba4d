/*
 * A user's total video play count, with filters from ConditionBean.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户视频的总播放数（user_item_view）
 */
public class UserItemView extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userID;
	/**
	 * Long, so a running total past the int range still fits.
	 */
	private Long viewCount;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public Long getViewCount() {
		return viewCount;
	}

	public void setViewCount(Long viewCount) {
		this.viewCount = viewCount;
	}
}
