/*
 * Names of the two playlist-item collections; getName returns the fixed string each constant was
 * built with.
 */
package com.eltevel.s3Interface.cores.support.playlistItem;

/**
 * 豆单单视频的两个库：一个搜索，一个索引，由Redis切换
 */
public enum PlaylistItemCollectionEnum {
	PLAYLIST_ITEM_1("playlistItem1"), PLAYLIST_ITEM_2("playlistItem2");

	private final String name;

	private PlaylistItemCollectionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
