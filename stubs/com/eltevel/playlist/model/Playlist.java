/*
 * Stand-in for the maker's playlist record com.eltevel.playlist.model.Playlist (not available here): the members the
 * project reads, plus its id.
 */
package com.eltevel.playlist.model;

public class Playlist {

	private Integer id;
	private Integer channelId;
	private Integer creatorId;
	private Integer itemsCount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Integer getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public Integer getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(Integer itemsCount) {
		this.itemsCount = itemsCount;
	}
}
