/*
 * Binds the generic UGC condition queries to item_playtimes_his; the null time column means start
 * and end times are never filtered.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemPlaytimesHisDAO;
import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;

import org.springframework.stereotype.Repository;

@Repository
public class ItemPlaytimesHisDAOImpl extends UgcConditionDAOImpl<ItemPlaytimesHis> implements ItemPlaytimesHisDAO {

	public ItemPlaytimesHisDAOImpl() {
		super("item_playtimes_his", "id", null, ItemPlaytimesHis.class);
	}
}
