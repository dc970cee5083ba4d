/*
 * Builds the SQL that the UGC DAOs share for min and max id lookups and for paged selects. table()
 * picks the base or day table, and where() turns each set condition field into an AND clause while
 * filling args in placeholder order. Both queries reuse the two, so subclasses pass only a table,
 * two column names and the bean type.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UgcConditionDAO;
import com.eltevel.s3Interface.entity.ugc.UgcCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * UgcConditionDAO的实现：table(有tableTime时为table_yyyyMMdd)上按idColumn区间、item_id列表、timeColumn窗口查询
 */
public abstract class UgcConditionDAOImpl<T extends UgcCondition> extends BaseDAOImpl implements UgcConditionDAO<T> {

	private final String table;
	private final String idColumn;
	/**
	 * May be null, which switches off both time filters.
	 */
	private final String timeColumn;
	private final Class<T> type;

	protected UgcConditionDAOImpl(String table, String idColumn, String timeColumn, Class<T> type) {
		this.table = table;
		this.idColumn = idColumn;
		this.timeColumn = timeColumn;
		this.type = type;
	}

	@Override
	public int minId(T condition) {
		return aggregate("MIN", condition);
	}

	@Override
	public int maxId(T condition) {
		return aggregate("MAX", condition);
	}

	private int aggregate(String function, T condition) {
		List<Object> args = new ArrayList<Object>();
		// IFNULL yields 0 when no row matches, e.g. maxId on an empty day table.
		String sql = "SELECT IFNULL(" + function + "(" + idColumn + "),0) FROM " + table(condition) + where(condition, args);
		return jdbcTemplate.queryForObject(sql, args.toArray(), Integer.class);
	}

	@Override
	public List<T> selectByCondition(T condition, int offset, int limit) {
		List<Object> args = new ArrayList<Object>();
		// offset and limit are added after where() fills args, so they bind last, to the two LIMIT
		// placeholders.
		String sql = "SELECT * FROM " + table(condition) + where(condition, args) + " ORDER BY " + idColumn + " LIMIT ?, ?";
		args.add(offset);
		args.add(limit);
		return jdbcTemplate.query(sql, args.toArray(), BeanPropertyRowMapper.newInstance(type));
	}

	private String table(T condition) {
		return condition.getTableTime() == null ? table : dayTable(table, condition.getTableTime());
	}

	private String where(T condition, List<Object> args) {
		// 1=1 lets every filter begin with AND whether or not one came before.
		StringBuilder sql = new StringBuilder(" WHERE 1=1");
		if (condition.getStartIndex() != null) {
			// Only startIndex decides whether the range applies; endIndex is bound as is.
			sql.append(" AND ").append(idColumn).append(" BETWEEN ? AND ?");
			args.add(condition.getStartIndex());
			args.add(condition.getEndIndex());
		}
		if (condition.getItemIds() != null) {
			// A null list adds no filter, while an empty one becomes IN (NULL) and matches no row.
			sql.append(" AND item_id IN (").append(condition.getItemIds().isEmpty() ? "NULL" : StringUtils.join(condition.getItemIds(), ",")).append(")");
		}
		if (timeColumn != null && condition.getStartDateTime() != null) {
			sql.append(" AND ").append(timeColumn).append(" >= ?");
			args.add(condition.getStartDateTime());
		}
		if (timeColumn != null && condition.getEndDateTime() != null) {
			sql.append(" AND ").append(timeColumn).append(" <= ?");
			args.add(condition.getEndDateTime());
		}
		return sql.toString();
	}

	/**
	 * "?,?,…"：n个参数
	 */
	static String marks(int n) {
		return n == 0 ? "NULL" : StringUtils.repeat("?", ",", n);
	}
}
