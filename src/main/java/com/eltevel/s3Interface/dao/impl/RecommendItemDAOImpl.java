/*
 * Lists the distinct item ids in recommend_item whose update_time lies in an inclusive window, so
 * each changed item appears once.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.RecommendItemDAO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class RecommendItemDAOImpl extends BaseDAOImpl implements RecommendItemDAO {

	@Override
	public List<Integer> selectChangedItemIds(String startDateTime, String endDateTime) {
		return jdbcTemplate.queryForList("SELECT DISTINCT item_id FROM recommend_item WHERE update_time BETWEEN ? AND ?", Integer.class, startDateTime,
				endDateTime);
	}
}
