/*
 * Loads playlists and their scores by id lists through one shared IN-list helper, and fetches the
 * scores updated within a window. The class also inherits the shared condition queries over
 * playlist.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.PlaylistDAO;
import com.eltevel.s3Interface.entity.playlist.PlaylistBasis;
import com.eltevel.s3Interface.entity.playlist.PlaylistScores;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PlaylistDAOImpl extends ConditionDAOImpl<PlaylistBasis> implements PlaylistDAO {

	public PlaylistDAOImpl() {
		super(PlaylistBasis.class, "playlist", "id", "creator_id");
	}

	public List<PlaylistBasis> getPlaylistBasis(List<Integer> ids) {
		return query(PlaylistBasis.class, "SELECT * FROM playlist WHERE id", ids);
	}

	public List<PlaylistScores> getPlaylistScores(List<Integer> playlistIds) {
		return query(PlaylistScores.class, "SELECT * FROM playlist_scores WHERE playlist_id", playlistIds);
	}

	public List<PlaylistScores> getChangedPlaylistScores(String startDateTime, String endDateTime) {
		// Both window bounds are inclusive.
		return jdbcTemplate.query("SELECT * FROM playlist_scores WHERE update_time BETWEEN ? AND ?",
				new BeanPropertyRowMapper<PlaylistScores>(PlaylistScores.class), startDateTime, endDateTime);
	}

	/**
	 * Builds one placeholder per id, e.g. three ids give IN (?, ?, ?) bound to those ids; a null
	 * or empty list returns an empty list without a query, since IN () is not valid SQL.
	 */
	private <T> List<T> query(Class<T> type, String sqlBeforeIn, List<Integer> ids) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<T>();
		}
		return jdbcTemplate.query(sqlBeforeIn + " IN (" + StringUtils.repeat("?", ", ", ids.size()) + ")", ids.toArray(),
				new BeanPropertyRowMapper<T>(type));
	}
}
