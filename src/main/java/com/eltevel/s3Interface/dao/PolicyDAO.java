/*
 * Paged query of policy rows, with skip and max giving the offset and row count.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.album.Policy;

import java.util.List;

public interface PolicyDAO {

	/**
	 * policy的记录；条件（非空时）：ids、修改时间段
	 */
	List<Policy> selectByCondition(Policy p, int skip, int max);
}
