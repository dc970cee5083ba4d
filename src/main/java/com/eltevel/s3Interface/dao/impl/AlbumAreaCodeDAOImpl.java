/*
 * Reads every album_area_code row as a map, aliasing the columns to albumId and areaCodes so
 * callers look values up by those keys.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.AlbumAreaCodeDAO;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class AlbumAreaCodeDAOImpl extends BaseDAOImpl implements AlbumAreaCodeDAO {

	@Override
	public List<Map<String, Object>> selectAll() {
		return jdbcTemplate.queryForList("SELECT album_id AS albumId, area_codes AS areaCodes FROM album_area_code");
	}
}
