/*
 * Authentication row for a user, shared by the person and organization tables and filtered through
 * ConditionBean.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户认证（user_auth_person / user_auth_org），status 1=通过
 */
public class UserType extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Boxed Integer, null until set; compare values with equals.
	 */
	private Integer status;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
