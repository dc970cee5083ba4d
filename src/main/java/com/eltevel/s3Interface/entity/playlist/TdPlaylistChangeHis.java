/*
 * Playlist change log row from a per-day table, filtered through the inherited ConditionBean
 * fields. The public constants list the msgType codes 1 to 8. A caller compares a row's msgType
 * against them to tell, for example, an item add (INSERTITEMS) from an item removal (DELETEITEMS).
 */
package com.eltevel.s3Interface.entity.playlist;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.Date;

/**
 * 豆单变化日志（td_playlist_change_his_yyyyMMdd），itemIds 为逗号分隔的视频id
 */
public class TdPlaylistChangeHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	/** 创建豆单 */
	public static final Integer INSERT = 1;
	/** 修改豆单 */
	public static final Integer UPDATE = 2;
	/** 删除豆单 */
	public static final Integer DELETE = 3;
	/** 订阅豆单 */
	public static final Integer SUB = 4;
	/** 取消订阅 */
	public static final Integer UNSUB = 5;
	/** 加入视频 */
	public static final Integer INSERTITEMS = 6;
	/** 移除视频 */
	public static final Integer DELETEITEMS = 7;
	/** 审核状态变化 */
	public static final Integer UPDATECHECKSTATUS = 8;

	private Integer id;
	private Integer userId;
	private Integer playlistId;
	/**
	 * Boxed Integer holding one of the constants above; compare with equals, since == tests object
	 * identity.
	 */
	private Integer msgType;
	/**
	 * Raw comma-separated text as stored; no splitting happens here.
	 */
	private String itemIds;
	private Date createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(Integer playlistId) {
		this.playlistId = playlistId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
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
}
