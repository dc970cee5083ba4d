/*
 * Pages policy rows (id and area_disabled), filtered by ids and an update_time range, ordered by
 * id.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.PolicyDAO;
import com.eltevel.s3Interface.entity.album.Policy;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PolicyDAOImpl extends BaseDAOImpl implements PolicyDAO {

	@Override
	public List<Policy> selectByCondition(Policy p, int skip, int max) {
		StringBuilder sql = new StringBuilder("SELECT id, area_disabled FROM policy WHERE 1 = 1");
		List<Object> args = new ArrayList<Object>();
		if (p.getIds() != null) {
			// An empty id list gives IN (NULL) and so no rows; a null list adds no filter.
			sql.append(" AND id IN (").append(p.getIds().isEmpty() ? "NULL" : StringUtils.join(p.getIds(), ",")).append(")");
		}
		// Only null time bounds are skipped; an empty string is still bound as a value.
		if (p.getSearchStartDateTime() != null) {
			sql.append(" AND update_time >= ?");
			args.add(p.getSearchStartDateTime());
		}
		if (p.getSearchEndDateTime() != null) {
			sql.append(" AND update_time <= ?");
			args.add(p.getSearchEndDateTime());
		}
		// skip and max fill the trailing LIMIT ?, ?.
		args.add(skip);
		args.add(max);
		return jdbcTemplate.query(sql.append(" ORDER BY id LIMIT ?, ?").toString(), args.toArray(),
				new BeanPropertyRowMapper<Policy>(Policy.class));
	}
}
