/*
 * Reads album play counts from day tables in two ways: summed per album for an id list passed
 * inside a map, or as raw rows paged by skip and max.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.album.AlbumPts;

import java.util.List;
import java.util.Map;

public interface AlbumPlaytimesHisDAO {

	/**
	 * album_playtimes_his_{tableTime1}中albumIds（逗号分隔）各剧集的播放量之和：键albumId、playtimes（BigDecimal）
	 */
	List<Map<String, Object>> selectRecentPlayTimesByAlbumIds(Map<String, Object> map);

	/**
	 * album_playtimes_his_{tableTime}的记录（albumIds非空时只取这些剧集）
	 */
	List<AlbumPts> selectByCondition(AlbumPts pts, int skip, int max);
}
