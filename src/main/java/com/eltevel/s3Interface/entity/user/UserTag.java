/*
 * A user's tag row, filtered through the inherited ConditionBean fields.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户标签（user_tags），tags 为 JSON {"normal":[...]}
 */
public class UserTag extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Raw JSON text as stored; no parsing happens in this class.
	 */
	private String tags;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
