/*
 * Two fixed collection names, playlist1 and playlist2, read through getName.
 */
package com.eltevel.s3Interface.cores.support.playlist;

/**
 * 豆单的两个库：一个搜索，一个索引，由Redis切换
 */
public enum PlaylistCollectionEnum {
	PLAYLIST_1("playlist1"), PLAYLIST_2("playlist2");

	private final String name;

	private PlaylistCollectionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
