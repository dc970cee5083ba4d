/*
 * Binds the generic UGC condition queries to item_category, paging by id and windowing on
 * update_time.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemCategoryDAO;
import com.eltevel.s3Interface.entity.ugc.ItemCategory;

import org.springframework.stereotype.Repository;

@Repository
public class ItemCategoryDAOImpl extends UgcConditionDAOImpl<ItemCategory> implements ItemCategoryDAO {

	public ItemCategoryDAOImpl() {
		super("item_category", "id", "update_time", ItemCategory.class);
	}
}
