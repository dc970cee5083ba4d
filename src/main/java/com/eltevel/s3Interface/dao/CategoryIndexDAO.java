/*
 * Reads category_item and its deletion table category_item_del, giving for each a count, a minimum
 * id, a maximum id and a paged select that takes skip and max.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.CategoryItem;

import java.util.List;

/**
 * category_item表（旧版top排行）及其删除记录表category_item_del；
 * 条件：id区间（endIndex为0时不限）、修改/删除时间段（空时不限）；空表的minId/maxId为0
 */
public interface CategoryIndexDAO {

	int getTotalByCondition(CategoryItem condition);

	int minId(CategoryItem condition);

	int maxId(CategoryItem condition);

	List<CategoryItem> selectByCondition(CategoryItem condition, int skip, int max);

	int getTotalByCondition4Del(CategoryItem condition);

	int minId4Del(CategoryItem condition);

	int maxId4Del(CategoryItem condition);

	List<CategoryItem> selectByCondition4Del(CategoryItem condition, int skip, int max);
}
