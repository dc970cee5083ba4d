/*
 * A user's message count for one day, read from the day table named by the inherited tableTime
 * filter.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户一天的留言数（user_day_msg_stat_his_yyyyMMdd）
 */
public class UserDayMsgStatHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Integer count, null until set.
	 */
	private Integer msgTimes;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getMsgTimes() {
		return msgTimes;
	}

	public void setMsgTimes(Integer msgTimes) {
		this.msgTimes = msgTimes;
	}
}
