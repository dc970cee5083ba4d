/*
 * Shared base for row entities that also serve as query arguments: each subclass adds its own
 * columns and inherits the same day-table, id-range, user-list and time-window filter fields from
 * here. Callers set the filters on an instance before passing it as a query argument. The getters
 * and setters only store and return values, with no validation or format check.
 */
package com.eltevel.s3Interface.entity;

import java.util.List;

/**
 * 按条件读表的实体的基类，条件：天表 tableTime=yyyyMMdd、id区间 startIndex-endIndex、userIds、
 * 时间段 startDateTime-endDateTime（格式 yyyy-MM-dd HH:mm:ss）。
 * 未设置的条件不参与查询（id区间在 endIndex>0 时才参与）。
 */
public abstract class ConditionBean extends ParamBean {
	private static final long serialVersionUID = 1L;

	private String tableTime;
	private int startIndex;
	/**
	 * Primitive int like startIndex, so a bean that never had it set reports 0, which is the unset
	 * case; for example, a new bean gives getEndIndex() == 0.
	 */
	private int endIndex;
	/**
	 * Stored by reference, so later changes to the caller's list show through this bean.
	 */
	private List<Integer> userIds;
	private String startDateTime;
	private String endDateTime;

	public String getTableTime() {
		return tableTime;
	}

	public void setTableTime(String tableTime) {
		this.tableTime = tableTime;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public List<Integer> getUserIds() {
		return userIds;
	}

	public void setUserIds(List<Integer> userIds) {
		this.userIds = userIds;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
}
