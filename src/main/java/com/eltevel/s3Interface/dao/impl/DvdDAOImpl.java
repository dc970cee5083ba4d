/*
 * Reads dvd rows into DVDBasic beans, either by item_id range or by update_time window, with both
 * ordered by item_id; minItemId and maxItemId give the id bounds a caller can walk in ranges.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.DvdDAO;
import com.eltevel.s3Interface.entity.dvd.DVDBasic;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

/**
 * 表dvd：列名为DVDBasic的属性名（下划线），列表属性为逗号分隔的ids
 */
@Repository
public class DvdDAOImpl extends BaseDAOImpl implements DvdDAO {

	/**
	 * Ends in WHERE so each query appends only its own condition and ordering.
	 */
	private static final String SELECT = "SELECT item_id, album_id, channel_id, times, release_date, playtimes, dig_times, "
			+ "comment_count, last_play_times, repaste_times, item_score, definition, ctype, all_shield, forbidden, owner_id, "
			+ "video_type, text, vid, vcode, state, display, op_time, ed_time, md5, languages, productions, persons, areas, "
			+ "categories, other_types FROM dvd WHERE ";

	@Override
	public int minItemId() {
		// IFNULL makes an empty table return 0 instead of null, which would fail unboxing to int.
		return jdbcTemplate.queryForObject("SELECT IFNULL(MIN(item_id), 0) FROM dvd", Integer.class);
	}

	@Override
	public int maxItemId() {
		return jdbcTemplate.queryForObject("SELECT IFNULL(MAX(item_id), 0) FROM dvd", Integer.class);
	}

	@Override
	public List<DVDBasic> selectByItemIdRange(int fromItemId, int toItemId) {
		// BETWEEN is inclusive at both ends, so consecutive ranges must not share a bound or a row
		// is read twice.
		return jdbcTemplate.query(SELECT + "item_id BETWEEN ? AND ? ORDER BY item_id", new Object[] { fromItemId, toItemId },
				new BeanPropertyRowMapper<DVDBasic>(DVDBasic.class));
	}

	@Override
	public List<DVDBasic> selectByUpdateTime(String start, String end) {
		return jdbcTemplate.query(SELECT + "update_time BETWEEN ? AND ? ORDER BY item_id", new Object[] { start, end },
				new BeanPropertyRowMapper<DVDBasic>(DVDBasic.class));
	}
}
