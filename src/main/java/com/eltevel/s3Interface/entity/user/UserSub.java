/*
 * Per-user subscription or follower count, filtered through the inherited ConditionBean fields.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户订阅数或粉丝数（user_sub 按用户计数）
 */
public class UserSub extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userID;
	/**
	 * Count only; the bean itself does not record whether it counts subscriptions or followers.
	 */
	private Integer size;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}
}
