/*
 * User info change log row from a per-day table. It holds only the changed user's id; the day and
 * the other filters come from ConditionBean.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户基本信息变化日志（td_user_change_his_yyyyMMdd）
 */
public class TdUserChangeHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
