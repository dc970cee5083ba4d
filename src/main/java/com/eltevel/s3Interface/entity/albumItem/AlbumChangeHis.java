/*
 * Album change log row from a per-day table; as a query argument it carries the day (tableTime)
 * and a create-time window. The two public constants give the msgType and subType codes for an
 * item-add change, so a caller matches rows where msgType equals UPDATE_ALBUM_ITEM and subType
 * equals UPDATE_ALBUM_ITEM_ADD.
 */
package com.eltevel.s3Interface.entity.albumItem;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.Date;

/**
 * 剧集变更记录（按天的表album_change_his_yyyyMMdd）：aid剧集id，itemIds涉及的视频id
 */
public class AlbumChangeHis extends ParamBean {
	private static final long serialVersionUID = 1L;

	/** msgType：剧集视频变化 */
	public static final Integer UPDATE_ALBUM_ITEM = 2;
	/** subType：剧集新增视频 */
	public static final Integer UPDATE_ALBUM_ITEM_ADD = 1;

	private Integer id;
	private Integer aid;
	/**
	 * Boxed Integer, so compare it with the constants using equals rather than ==, which checks
	 * the identity of the boxed objects.
	 */
	private Integer msgType;
	private Integer subType;
	/**
	 * Comma-separated text as stored; it is not split into ids here.
	 */
	private String itemIds;
	private Date createTime;
	/** 查询条件：哪天的表、create_time的时间段 */
	private String tableTime;
	private String startDateTime;
	private String endDateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAid() {
		return aid;
	}

	public void setAid(Integer aid) {
		this.aid = aid;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public Integer getSubType() {
		return subType;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public String getItemIds() {
		return itemIds;
	}

	public void setItemIds(String itemIds) {
		this.itemIds = itemIds;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTableTime() {
		return tableTime;
	}

	public void setTableTime(String tableTime) {
		this.tableTime = tableTime;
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

	/**
	 * Prints only the row fields and leaves out tableTime and the start/end window, so two query
	 * arguments that differ only in their filters print the same.
	 */
	@Override
	public String toString() {
		return "AlbumChangeHis[id=" + id + ", aid=" + aid + ", msgType=" + msgType + ", subType=" + subType + ", itemIds="
				+ itemIds + ", createTime=" + createTime + "]";
	}
}
