/*
 * Binds the generic UGC condition queries to td_item_change_his, paging by id and windowing on
 * add_time rather than create_time.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemChangeHisDAO;
import com.eltevel.s3Interface.cores.support.ugc.model.TdItemChangeHis;

import org.springframework.stereotype.Repository;

@Repository
public class ItemChangeHisDAOImpl extends UgcConditionDAOImpl<TdItemChangeHis> implements ItemChangeHisDAO {

	public ItemChangeHisDAOImpl() {
		super("td_item_change_his", "id", "add_time", TdItemChangeHis.class);
	}
}
