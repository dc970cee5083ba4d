/*
 * Playlist-to-video membership row. Besides the inherited ConditionBean filters it adds
 * playlistIds, so one argument can select the items of several playlists.
 */
package com.eltevel.s3Interface.entity.playlistItem;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.Date;
import java.util.List;

/**
 * 豆单里的视频（playlist_item）；条件 playlistIds
 */
public class PlaylistItem extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer playlistId;
	private Integer itemId;
	/**
	 * Spelled createdTime, not createTime as in the other beans here; the getter and setter follow
	 * this spelling.
	 */
	private Date createdTime;
	/**
	 * Stored by reference, like the inherited userIds.
	 */
	private List<Integer> playlistIds;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(Integer playlistId) {
		this.playlistId = playlistId;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public List<Integer> getPlaylistIds() {
		return playlistIds;
	}

	public void setPlaylistIds(List<Integer> playlistIds) {
		this.playlistIds = playlistIds;
	}
}
