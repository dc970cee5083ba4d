/*
 * Queries one day's album_change_his table for rows whose create_time falls in an inclusive
 * window, optionally narrowed by message type and subtype. The rows are mapped onto AlbumChangeHis
 * beans and ordered by id.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.AlbumChangeHisDAO;
import com.eltevel.s3Interface.entity.albumItem.AlbumChangeHis;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class AlbumChangeHisDAOImpl extends BaseDAOImpl implements AlbumChangeHisDAO {

	@Override
	public List<AlbumChangeHis> selectChsByCondition(AlbumChangeHis his) {
		StringBuilder sql = new StringBuilder("SELECT id, aid, msg_type, sub_type, item_ids, create_time FROM ")
				.append(dayTable("album_change_his", his.getTableTime())).append(" WHERE create_time BETWEEN ? AND ?");
		// Arguments are appended in the same order as their placeholders, so the two window bounds
		// come first and each optional filter adds one more.
		List<Object> args = new ArrayList<Object>();
		args.add(his.getStartDateTime());
		args.add(his.getEndDateTime());
		if (his.getMsgType() != null) {
			sql.append(" AND msg_type = ?");
			args.add(his.getMsgType());
		}
		if (his.getSubType() != null) {
			sql.append(" AND sub_type = ?");
			args.add(his.getSubType());
		}
		return jdbcTemplate.query(sql.append(" ORDER BY id").toString(), args.toArray(),
				new BeanPropertyRowMapper<AlbumChangeHis>(AlbumChangeHis.class));
	}
}
