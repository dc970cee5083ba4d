/*
 * Holds one category_item row plus the query fields used to select such rows, with plain getters
 * and setters. The data fields are boxed, so null marks an unset value, while hd, startIndex and
 * endIndex are primitives that default to false and 0.
 */
package com.eltevel.s3Interface.entity;

import java.util.Date;

/**
 * 分类视频（表category_item，删除记录表category_item_del）：旧版top排行的数据
 */
public class CategoryItem extends ParamBean {
	/**
	 * Fixed so that serialization does not derive a version from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer itemId;
	private Integer channelId;
	private Date pubdate;
	private Integer catalogId;
	private Integer areaId;
	private Integer year;
	/**
	 * Long, unlike the other counters, which are Integer.
	 */
	private Long playTimes;
	private Integer commentTimes;
	private Integer favorTimes;
	private Integer mark;
	/**
	 * Primitive, so an unset value reads as false rather than null.
	 */
	private boolean hd;
	private Date createTime;
	/**
	 * These Date fields hold the row's own times and are separate from the search window strings
	 * below.
	 */
	private Date modifyTime;
	/** 查询条件：id区间[startIndex, endIndex]（endIndex为0时不限）、修改时间段（空时不限） */
	private int startIndex;
	private int endIndex;
	/**
	 * The search window bounds are text, passed on exactly as set.
	 */
	private String searchStartDateTime;
	private String searchEndDateTime;

	/**
	 * Plain accessors with no validation or copying; the Date getters return the stored instance
	 * itself.
	 */
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getChannelId() { return channelId; }
	public void setChannelId(Integer channelId) { this.channelId = channelId; }
	public Date getPubdate() { return pubdate; }
	public void setPubdate(Date pubdate) { this.pubdate = pubdate; }
	public Integer getCatalogId() { return catalogId; }
	public void setCatalogId(Integer catalogId) { this.catalogId = catalogId; }
	public Integer getAreaId() { return areaId; }
	public void setAreaId(Integer areaId) { this.areaId = areaId; }
	public Integer getYear() { return year; }
	public void setYear(Integer year) { this.year = year; }
	public Long getPlayTimes() { return playTimes; }
	public void setPlayTimes(Long playTimes) { this.playTimes = playTimes; }
	public Integer getCommentTimes() { return commentTimes; }
	public void setCommentTimes(Integer commentTimes) { this.commentTimes = commentTimes; }
	public Integer getFavorTimes() { return favorTimes; }
	public void setFavorTimes(Integer favorTimes) { this.favorTimes = favorTimes; }
	public Integer getMark() { return mark; }
	public void setMark(Integer mark) { this.mark = mark; }
	public boolean isHd() { return hd; }
	public void setHd(boolean hd) { this.hd = hd; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }
	public Date getModifyTime() { return modifyTime; }
	public void setModifyTime(Date modifyTime) { this.modifyTime = modifyTime; }
	/**
	 * Because endIndex is an int, an unset value is already 0, which the field comment treats as
	 * unbounded.
	 */
	public int getStartIndex() { return startIndex; }
	public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
	public int getEndIndex() { return endIndex; }
	public void setEndIndex(int endIndex) { this.endIndex = endIndex; }
	public String getSearchStartDateTime() { return searchStartDateTime; }
	public void setSearchStartDateTime(String searchStartDateTime) { this.searchStartDateTime = searchStartDateTime; }
	public String getSearchEndDateTime() { return searchEndDateTime; }
	public void setSearchEndDateTime(String searchEndDateTime) { this.searchEndDateTime = searchEndDateTime; }
}
