/*
 * Pages album_partner rows (album id and comma-separated policy ids), filtered by album ids, an
 * update_time range and one policy id, ordered by id.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.AlbumPartnerDAO;
import com.eltevel.s3Interface.entity.album.AlbumPartner;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AlbumPartnerDAOImpl extends BaseDAOImpl implements AlbumPartnerDAO {

	@Override
	public List<AlbumPartner> selectByCondition(AlbumPartner ap, int skip, int max) {
		StringBuilder sql = new StringBuilder("SELECT album_id, policy_ids FROM album_partner WHERE 1 = 1");
		List<Object> args = new ArrayList<Object>();
		if (ap.getAlbumIds() != null) {
			// Album ids are joined into the SQL text; an empty list yields IN (NULL), which
			// matches no row, while a null list adds no filter.
			sql.append(" AND album_id IN (").append(ap.getAlbumIds().isEmpty() ? "NULL" : StringUtils.join(ap.getAlbumIds(), ",")).append(")");
		}
		if (ap.getSearchStartDateTime() != null) {
			sql.append(" AND update_time >= ?");
			args.add(ap.getSearchStartDateTime());
		}
		if (ap.getSearchEndDateTime() != null) {
			sql.append(" AND update_time <= ?");
			args.add(ap.getSearchEndDateTime());
		}
		if (ap.getPolicyIds() != null) {
			// FIND_IN_SET matches the given value as one element of the comma list in policy_ids.
			sql.append(" AND FIND_IN_SET(?, policy_ids) > 0");
			args.add(ap.getPolicyIds());
		}
		// skip and max go last to match the two LIMIT placeholders that follow the optional filter
		// values.
		args.add(skip);
		args.add(max);
		return jdbcTemplate.query(sql.append(" ORDER BY id LIMIT ?, ?").toString(), args.toArray(),
				new BeanPropertyRowMapper<AlbumPartner>(AlbumPartner.class));
	}
}
