/*
 * A user's space visit count for one day, selected by the inherited tableTime and userIds filters.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户一天的空间访问数（user_day_pv_stat_his_yyyyMMdd）
 */
public class UserDayPVStatHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Long, unlike the Integer counts in the other daily beans.
	 */
	private Long pv;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Long getPv() {
		return pv;
	}

	public void setPv(Long pv) {
		this.pv = pv;
	}
}
