/*
 * Shares an injected JdbcTemplate with subclasses and builds day-table names by joining the base
 * name and tableTime with an underscore.
 */
package com.eltevel.s3Interface.dao.impl;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DAO实现的基类：MariaDB上的JdbcTemplate
 */
public abstract class BaseDAOImpl {

	@Resource
	protected JdbcTemplate jdbcTemplate;

	/**
	 * 按天的表：name_yyyyMMdd
	 */
	protected static String dayTable(String name, String tableTime) {
		return name + "_" + tableTime;
	}
}
