/*
 * A user's new-follower count for one day, selected through the inherited ConditionBean filters
 * such as tableTime.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户一天的新增粉丝数（user_day_subed_stat_his_yyyyMMdd）
 */
public class UserDaySubedStatHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Boxed Integer, null until set.
	 */
	private Integer subedTimes;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getSubedTimes() {
		return subedTimes;
	}

	public void setSubedTimes(Integer subedTimes) {
		this.subedTimes = subedTimes;
	}
}
