/*
 * User revenue-share row. On top of ConditionBean's startDateTime/endDateTime it adds its own
 * search window fields, so a query argument can carry both pairs.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户分成（user_fc），status 1=有效；searchStart/EndDateTime 查 update_time 在此时间段的
 */
public class Userfc extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Boxed Integer, null until set; compare values with equals.
	 */
	private Integer status;
	private String searchStartDateTime;
	/**
	 * Plain string like searchStartDateTime, with no parsing and no check that it follows the
	 * start.
	 */
	private String searchEndDateTime;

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

	public String getSearchStartDateTime() {
		return searchStartDateTime;
	}

	public void setSearchStartDateTime(String searchStartDateTime) {
		this.searchStartDateTime = searchStartDateTime;
	}

	public String getSearchEndDateTime() {
		return searchEndDateTime;
	}

	public void setSearchEndDateTime(String searchEndDateTime) {
		this.searchEndDateTime = searchEndDateTime;
	}
}
