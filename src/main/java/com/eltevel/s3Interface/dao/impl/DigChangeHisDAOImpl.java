/*
 * Binds the generic UGC condition queries to td_dig_change_his, paging by id and windowing on
 * create_time, and lists the distinct item ids in one day's table.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.cores.support.ugc.model.TdDigChangeHis;
import com.eltevel.s3Interface.dao.DigChangeHisDAO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class DigChangeHisDAOImpl extends UgcConditionDAOImpl<TdDigChangeHis> implements DigChangeHisDAO {

	public DigChangeHisDAOImpl() {
		super("td_dig_change_his", "id", "create_time", TdDigChangeHis.class);
	}

	@Override
	public List<Integer> selectDistinctItemId(String tableTime) {
		return jdbcTemplate.queryForList("SELECT DISTINCT item_id FROM " + dayTable("td_dig_change_his", tableTime), Integer.class);
	}
}
