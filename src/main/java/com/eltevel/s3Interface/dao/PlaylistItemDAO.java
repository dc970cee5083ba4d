package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.playlistItem.PlaylistItem;

/**
 * 豆单里的视频（playlist_item）
 */
public interface PlaylistItemDAO extends ConditionDAO<PlaylistItem> {
}
