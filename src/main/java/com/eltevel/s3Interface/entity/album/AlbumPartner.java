/*
 * Album-to-policy mapping row. The same class carries the row's albumId and policyIds and, when
 * used as a query argument, the albumIds list and the modification time window.
 */
package com.eltevel.s3Interface.entity.album;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.List;

/**
 * 剧集的合作方策略（表album_partner）：policyIds为逗号分隔的策略ids
 */
public class AlbumPartner extends ParamBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Single album id of a result row, as opposed to the albumIds list used for filtering.
	 */
	private Integer albumId;
	private String policyIds;
	/** 查询条件：剧集ids */
	private List<Integer> albumIds;
	/** 查询条件：修改时间段 */
	private String searchStartDateTime;
	/**
	 * Paired with searchStartDateTime. Both are plain strings with no parsing or ordering check,
	 * so a start after the end is stored as given.
	 */
	private String searchEndDateTime;

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	/** 取值为逗号分隔的策略ids；作查询条件时为一个策略id */
	public String getPolicyIds() {
		return policyIds;
	}

	public void setPolicyIds(String policyIds) {
		this.policyIds = policyIds;
	}

	public List<Integer> getAlbumIds() {
		return albumIds;
	}

	public void setAlbumIds(List<Integer> albumIds) {
		this.albumIds = albumIds;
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
