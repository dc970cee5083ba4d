/*
 * Serves CategoryIndexDAO by routing every method through two helpers: aggregate for count, min
 * and max, and select for pages. Both build their filter with where. The main table is filtered on
 * modify_time and the deletion table on create_time, and the id range narrows the count, min and
 * max as well as the pages.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.CategoryIndexDAO;
import com.eltevel.s3Interface.entity.CategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CategoryIndexDAOImpl extends BaseDAOImpl implements CategoryIndexDAO {

	private static final String 表 = "category_item", 删除表 = "category_item_del";

	@Override
	public int getTotalByCondition(CategoryItem condition) {
		return aggregate("COUNT(*)", 表, "modify_time", condition);
	}

	@Override
	public int minId(CategoryItem condition) {
		// IFNULL turns the NULL of an empty match into 0, e.g. no rows in the id range gives minId
		// 0.
		return aggregate("IFNULL(MIN(id),0)", 表, "modify_time", condition);
	}

	@Override
	public int maxId(CategoryItem condition) {
		return aggregate("IFNULL(MAX(id),0)", 表, "modify_time", condition);
	}

	@Override
	public List<CategoryItem> selectByCondition(CategoryItem condition, int skip, int max) {
		return select(表, "modify_time", condition, skip, max);
	}

	@Override
	public int getTotalByCondition4Del(CategoryItem condition) {
		return aggregate("COUNT(*)", 删除表, "create_time", condition);
	}

	@Override
	public int minId4Del(CategoryItem condition) {
		return aggregate("IFNULL(MIN(id),0)", 删除表, "create_time", condition);
	}

	@Override
	public int maxId4Del(CategoryItem condition) {
		return aggregate("IFNULL(MAX(id),0)", 删除表, "create_time", condition);
	}

	@Override
	public List<CategoryItem> selectByCondition4Del(CategoryItem condition, int skip, int max) {
		return select(删除表, "create_time", condition, skip, max);
	}

	private int aggregate(String function, String table, String timeColumn, CategoryItem condition) {
		List<Object> args = new ArrayList<Object>();
		// where appends its values to args while it builds the text, so args already matches the
		// placeholders when the query runs.
		String sql = "SELECT " + function + " FROM " + table + where(timeColumn, condition, args);
		return jdbcTemplate.queryForObject(sql, args.toArray(), Integer.class);
	}

	private List<CategoryItem> select(String table, String timeColumn, CategoryItem condition, int skip, int max) {
		List<Object> args = new ArrayList<Object>();
		String sql = "SELECT * FROM " + table + where(timeColumn, condition, args) + " ORDER BY id LIMIT ?, ?";
		// skip and max are added after where's values because LIMIT ?, ? comes last in the SQL.
		args.add(skip);
		args.add(max);
		return jdbcTemplate.query(sql, args.toArray(), new BeanPropertyRowMapper<CategoryItem>(CategoryItem.class));
	}

	private static String where(String timeColumn, CategoryItem condition, List<Object> args) {
		StringBuilder sql = new StringBuilder(" WHERE 1 = 1");
		// An endIndex of 0 or less turns off the id filter, and startIndex alone is ignored; e.g.
		// 1 and 500 add id BETWEEN 1 AND 500.
		if (condition.getEndIndex() > 0) {
			sql.append(" AND id BETWEEN ? AND ?");
			args.add(condition.getStartIndex());
			args.add(condition.getEndIndex());
		}
		// Blank and null time bounds are both skipped, so an empty string adds no filter.
		if (StringUtils.isNotBlank(condition.getSearchStartDateTime())) {
			sql.append(" AND ").append(timeColumn).append(" >= ?");
			args.add(condition.getSearchStartDateTime());
		}
		if (StringUtils.isNotBlank(condition.getSearchEndDateTime())) {
			sql.append(" AND ").append(timeColumn).append(" <= ?");
			args.add(condition.getSearchEndDateTime());
		}
		return sql.toString();
	}
}
