/*
 * A user's video play count for one day, selected through the inherited ConditionBean filters such
 * as tableTime and userIds.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户一天的视频播放数（user_day_vv_stat_his_yyyyMMdd）
 */
public class UserDayVVStatHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Integer, while the all-time count in UserItemView uses Long.
	 */
	private Integer playtimes;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(Integer playtimes) {
		this.playtimes = playtimes;
	}
}
