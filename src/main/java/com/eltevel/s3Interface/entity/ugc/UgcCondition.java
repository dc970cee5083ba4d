/*
 * Filter fields shared by the UGC item beans: an id range, an item id list, a time window and a
 * day table. The two range bounds differ in null handling: getStartIndex may return null, while
 * getEndIndex turns an unset value into 0.
 */
package com.eltevel.s3Interface.entity.ugc;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.List;

/**
 * 查询条件：id区间[startIndex, endIndex](startIndex为空时不限)、itemId列表、时间窗口(yyyy-MM-dd HH:mm:ss)、按天的表(yyyyMMdd)；空的条件不限制
 */
public abstract class UgcCondition extends ParamBean {
	private static final long serialVersionUID = 1L;

	private Integer startIndex;
	private Integer endIndex;
	private List<Integer> itemIds;
	private String startDateTime;
	private String endDateTime;
	private String tableTime;

	public Integer getStartIndex() { return startIndex; }
	public void setStartIndex(Integer startIndex) { this.startIndex = startIndex; }
	/**
	 * Unboxes with a null default. For example, a bean that was never set gives 0 and
	 * setEndIndex(500) gives 500; since the setter takes int, the field is null only before the
	 * first set.
	 */
	public int getEndIndex() { return endIndex == null ? 0 : endIndex; }
	public void setEndIndex(int endIndex) { this.endIndex = endIndex; }
	public List<Integer> getItemIds() { return itemIds; }
	public void setItemIds(List<Integer> itemIds) { this.itemIds = itemIds; }
	public String getStartDateTime() { return startDateTime; }
	public void setStartDateTime(String startDateTime) { this.startDateTime = startDateTime; }
	public String getEndDateTime() { return endDateTime; }
	public void setEndDateTime(String endDateTime) { this.endDateTime = endDateTime; }
	public String getTableTime() { return tableTime; }
	public void setTableTime(String tableTime) { this.tableTime = tableTime; }
}
