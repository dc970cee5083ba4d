/*
 * Generic base for DAOs that read one table or its day tables, building every query from the
 * condition bean. selectByCondition pages rows, and minId and maxId give id bounds. from picks the
 * base table or a day table by tableTime, where adds the shared filters and then the subclass
 * hook, and insertDay writes into a day table, creating it first if needed.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * ConditionDAO的实现：SELECT columns FROM table[_tableTime] WHERE 设置了的条件 [groupBy] ORDER BY id列(分组时用户列) LIMIT offset, limit；
 * 列 a_b 对应属性 aB（BeanPropertyRowMapper）。时间段查 create_time。
 */
public abstract class ConditionDAOImpl<T extends ConditionBean> extends BaseDAOImpl {

	private final Class<T> type;
	/** 表（天表的基名），或 FROM 的连接 */
	protected final String table;
	protected final String idColumn;
	protected final String userColumn;
	protected String columns = "*";
	protected String groupBy = "";

	protected ConditionDAOImpl(Class<T> type, String table, String idColumn, String userColumn) {
		this.type = type;
		this.table = table;
		this.idColumn = idColumn;
		this.userColumn = userColumn;
	}

	public List<T> selectByCondition(T condition, int offset, int limit) {
		List<Object> args = new ArrayList<Object>();
		// When a subclass sets groupBy, the rows are grouped per user, so the ordering switches to
		// userColumn.
		String sql = "SELECT " + columns + " FROM " + from(condition) + where(condition, args, true) + groupBy
				+ " ORDER BY " + (groupBy.isEmpty() ? idColumn : userColumn) + " LIMIT ?, ?";
		args.add(offset);
		args.add(limit);
		return jdbcTemplate.query(sql, args.toArray(), new BeanPropertyRowMapper<T>(type));
	}

	public int minId(T condition) {
		return idBound("MIN", condition);
	}

	public int maxId(T condition) {
		return idBound("MAX", condition);
	}

	private int idBound(String function, T condition) {
		List<Object> args = new ArrayList<Object>();
		// The id range is left out here, so the bounds cover every row matching the other filters;
		// no match returns 0 through IFNULL.
		String sql = "SELECT IFNULL(" + function + "(" + idColumn + "), 0) FROM " + from(condition) + where(condition, args, false);
		return jdbcTemplate.queryForObject(sql, args.toArray(), Integer.class);
	}

	protected String from(T condition) {
		// A null tableTime reads the base table; otherwise the query reads the day table that
		// dayTable names.
		return condition.getTableTime() == null ? table : dayTable(table, condition.getTableTime());
	}

	/**
	 * Builds the shared filters first and then calls the subclass hook, so the hook's values
	 * follow these in args.
	 */
	private String where(T c, List<Object> args, boolean idRange) {
		StringBuilder sql = new StringBuilder(" WHERE 1 = 1");
		// An endIndex of 0 or less means no id range.
		if (idRange && c.getEndIndex() > 0) {
			and(sql, args, idColumn + " BETWEEN ? AND ?", c.getStartIndex(), c.getEndIndex());
		}
		// Null userIds adds no filter; each listed id becomes one bound value.
		if (c.getUserIds() != null) {
			in(sql, args, userColumn, c.getUserIds());
		}
		if (c.getStartDateTime() != null) {
			and(sql, args, "create_time >= ?", c.getStartDateTime());
		}
		if (c.getEndDateTime() != null) {
			and(sql, args, "create_time <= ?", c.getEndDateTime());
		}
		where(c, sql, args);
		return sql.toString();
	}

	/** 子类自己的条件 */
	protected void where(T condition, StringBuilder sql, List<Object> args) {
	}

	/**
	 * Appends the condition and its values in the same order, keeping args aligned with the
	 * placeholders.
	 */
	protected static void and(StringBuilder sql, List<Object> args, String condition, Object... values) {
		sql.append(" AND ").append(condition);
		args.addAll(Arrays.asList(values));
	}

	protected static void in(StringBuilder sql, List<Object> args, String column, List<Integer> values) {
		and(sql, args, column + " IN (" + UgcConditionDAOImpl.marks(values.size()) + ")", values.toArray());
	}

	/** 写一行到天表，天表不在时照基表建 */
	protected int insertDay(T row, String columns, Object... values) {
		String dayTable = from(row);
		// Creates the day table with the base table's structure if it is missing; with no
		// tableTime both names are the same table, so this does nothing.
		jdbcTemplate.execute("CREATE TABLE IF NOT EXISTS " + dayTable + " LIKE " + table);
		// One placeholder per value, e.g. three values give "?, ?, ?"; the method returns the
		// insert's row count.
		return jdbcTemplate.update("INSERT INTO " + dayTable + " (" + columns + ") VALUES ("
				+ StringUtils.repeat("?", ", ", values.length) + ")", values);
	}
}
