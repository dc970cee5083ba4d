package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ugc.ItemCategory;

/**
 * item_category表
 */
public interface ItemCategoryDAO extends UgcConditionDAO<ItemCategory> {
}
