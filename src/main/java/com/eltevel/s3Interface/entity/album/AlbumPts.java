/*
 * Daily album play count row, also used as the query argument: tableTime picks the day's table and
 * albumIds narrows the albums.
 */
package com.eltevel.s3Interface.entity.album;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.List;

/**
 * 剧集播放量（按天的表album_playtimes_his_yyyyMMdd）
 */
public class AlbumPts extends ParamBean {
	private static final long serialVersionUID = 1L;

	private Integer albumId;
	/**
	 * Boxed, so it is null until set; unboxing an unset value throws NullPointerException.
	 */
	private Integer playtimes;
	/** 查询条件：哪天的表 */
	private String tableTime;
	/** 查询条件：剧集ids */
	private List<Integer> albumIds;

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public Integer getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(Integer playtimes) {
		this.playtimes = playtimes;
	}

	public String getTableTime() {
		return tableTime;
	}

	public void setTableTime(String tableTime) {
		this.tableTime = tableTime;
	}

	public List<Integer> getAlbumIds() {
		return albumIds;
	}

	public void setAlbumIds(List<Integer> albumIds) {
		this.albumIds = albumIds;
	}
}
