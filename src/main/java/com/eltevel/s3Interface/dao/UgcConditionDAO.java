/*
 * Generic paged condition query over UgcCondition types, with id bounds for the same condition.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ugc.UgcCondition;

import java.util.List;

/**
 * 按条件(id区间、itemId列表、时间窗口、按天的表)查询；空表的minId/maxId为0
 */
public interface UgcConditionDAO<T extends UgcCondition> {

	int minId(T condition);

	int maxId(T condition);

	List<T> selectByCondition(T condition, int offset, int limit);
}
