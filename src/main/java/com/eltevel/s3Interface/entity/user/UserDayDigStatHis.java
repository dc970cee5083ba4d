/*
 * A user's dig count for one day, read from the day table chosen through the inherited tableTime
 * filter.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户一天的挖数（user_day_dig_stat_his_yyyyMMdd）
 */
public class UserDayDigStatHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Boxed; null until set.
	 */
	private Integer digTimes;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getDigTimes() {
		return digTimes;
	}

	public void setDigTimes(Integer digTimes) {
		this.digTimes = digTimes;
	}
}
