/*
 * Generic paged condition query over ConditionBean types, with the lowest and highest id matching
 * the same condition.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.List;

/**
 * 按条件读一张表（或其天表）的DAO：未设置的条件不参与；minId/maxId 不看id区间，表空时为0
 */
public interface ConditionDAO<T extends ConditionBean> {

	List<T> selectByCondition(T condition, int offset, int limit);

	int minId(T condition);

	int maxId(T condition);
}
