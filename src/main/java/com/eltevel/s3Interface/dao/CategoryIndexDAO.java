package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.CategoryItem;

import java.util.List;

/**
 * category_item表（旧版top排行）及其删除记录表category_item_del；
 * 条件：id区间（endIndex为0时不限）、修改/删除时间段（空时不限）；空表的minId/maxId为0
 */
public interface CategoryIndexDAO {

	int getTotalByCondition(CategoryItem i);

	int minId(CategoryItem i);

	int maxId(CategoryItem i);

	List<CategoryItem> selectByCondition(CategoryItem i, int skip, int max);

	int getTotalByCondition4Del(CategoryItem i);

	int minId4Del(CategoryItem i);

	int maxId4Del(CategoryItem i);

	List<CategoryItem> selectByCondition4Del(CategoryItem i, int skip, int max);
}
