/*
 * Reads one day's repaste_his table, either listing the distinct item ids present or counting rows
 * per item for a batch of ids.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.RepasteHisDAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class RepasteHisDAOImpl extends BaseDAOImpl implements RepasteHisDAO {

	@Override
	public List<Integer> selectDistinctItemId(String tableTime) {
		return jdbcTemplate.queryForList("SELECT DISTINCT item_id FROM " + dayTable("repaste_his", tableTime), Integer.class);
	}

	@Override
	public Map<Integer, Integer> countByItemIds(String tableTime, List<Integer> itemIds) {
		// Items with no rows that day are absent from the map rather than mapped to 0; an empty
		// batch queries IN (NULL) and returns an empty map.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT item_id, COUNT(*) c FROM " + dayTable("repaste_his", tableTime)
				+ " WHERE item_id IN (" + UgcConditionDAOImpl.marks(itemIds.size()) + ") GROUP BY item_id", itemIds.toArray())) {
			map.put(((Number) row.get("item_id")).intValue(), ((Number) row.get("c")).intValue());
		}
		return map;
	}
}
