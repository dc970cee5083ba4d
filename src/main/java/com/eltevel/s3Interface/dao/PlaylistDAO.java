package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.playlist.PlaylistBasis;
import com.eltevel.s3Interface.entity.playlist.PlaylistScores;

import java.util.List;

/**
 * 豆单（playlist，删除了的豆单没有行）和豆单的分数（playlist_scores）
 */
public interface PlaylistDAO extends ConditionDAO<PlaylistBasis> {

	/** 这些id里还在的豆单 */
	List<PlaylistBasis> getPlaylistBasis(List<Integer> ids);

	/** 这些豆单的分数 */
	List<PlaylistScores> getPlaylistScores(List<Integer> playlistIds);

	/** 分数在时间段内（yyyy-MM-dd HH:mm:ss）变化过的豆单 */
	List<PlaylistScores> getChangedPlaylistScores(String startDateTime, String endDateTime);
}
