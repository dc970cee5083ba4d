package com.eltevel.s3Interface.util.ibatis.dialect;

/**
 * Dialect: interface for pagination parsing (个性化解析接口)<br>
 * 实现分页的明细参看对应实现类<br>
 */
public interface Dialect {
	/**
	 * supportsLimit: limit实现的关键方法，是否支持limit语法<br>
	 * 
	 * @return 是否支持分页
	 */
	public boolean supportsLimit();

	/**
	 * supportsLimitOffset: 是否支持limit传入偏移量, the = " (offset, offset+limit-1)" <br>
	 * 
	 * @return 是否支持偏移量
	 */
	public boolean supportsLimitOffset();

	/**
	 * getLimitString 获得 分页的过滤SQL语句
	 * 
	 * @param sql
	 *            ：原始sql
	 * @param offset
	 *            ：偏移量
	 * @param limit
	 *            ：间隔，可以理解为获取的总页数
	 * @return ：limit的sql语句
	 */
	public String getLimitString(String sql, int offset, int limit);
}
