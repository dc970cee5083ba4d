/*
 * Queries playlist_item through the shared condition DAO and overrides its where hook, so a
 * condition's playlist id list becomes a playlist_id IN filter.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.PlaylistItemDAO;
import com.eltevel.s3Interface.entity.playlistItem.PlaylistItem;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PlaylistItemDAOImpl extends ConditionDAOImpl<PlaylistItem> implements PlaylistItemDAO {

	public PlaylistItemDAOImpl() {
		super(PlaylistItem.class, "playlist_item", "id", "user_id");
	}

	@Override
	protected void where(PlaylistItem condition, StringBuilder sql, List<Object> args) {
		// A null list adds no filter at all.
		if (condition.getPlaylistIds() != null) {
			in(sql, args, "playlist_id", condition.getPlaylistIds());
		}
	}
}
