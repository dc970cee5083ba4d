/*
 * Reads album play counts from day tables of album_playtimes_his, either summed per album for a
 * given id list or as paged raw rows.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.AlbumPlaytimesHisDAO;
import com.eltevel.s3Interface.entity.album.AlbumPts;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AlbumPlaytimesHisDAOImpl extends BaseDAOImpl implements AlbumPlaytimesHisDAO {

	@Override
	public List<Map<String, Object>> selectRecentPlayTimesByAlbumIds(Map<String, Object> map) {
		// albumIds is pasted into the IN list as given, so it must already be a comma-separated id
		// string; tableTime1 picks the day table.
		return jdbcTemplate.queryForList("SELECT album_id AS albumId, SUM(playtimes) AS playtimes FROM "
				+ dayTable("album_playtimes_his", (String) map.get("tableTime1")) + " WHERE album_id IN (" + map.get("albumIds")
				+ ") GROUP BY album_id");
	}

	@Override
	public List<AlbumPts> selectByCondition(AlbumPts pts, int skip, int max) {
		// A null id list drops the WHERE clause and pages over the whole day table; LIMIT takes
		// skip, then max.
		String sql = "SELECT album_id, playtimes FROM " + dayTable("album_playtimes_his", pts.getTableTime())
				+ (pts.getAlbumIds() == null ? "" : " WHERE album_id IN (" + StringUtils.join(pts.getAlbumIds(), ",") + ")")
				+ " ORDER BY id LIMIT ?, ?";
		return jdbcTemplate.query(sql, new Object[] { skip, max }, new BeanPropertyRowMapper<AlbumPts>(AlbumPts.class));
	}
}
