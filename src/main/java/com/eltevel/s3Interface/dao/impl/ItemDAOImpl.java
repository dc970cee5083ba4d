/*
 * Binds the generic UGC condition queries to item, paging by item_id and windowing on update_time.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemDAO;
import com.eltevel.s3Interface.entity.ugc.Item;

import org.springframework.stereotype.Repository;

@Repository
public class ItemDAOImpl extends UgcConditionDAOImpl<Item> implements ItemDAO {

	public ItemDAOImpl() {
		super("item", "item_id", "update_time", Item.class);
	}
}
