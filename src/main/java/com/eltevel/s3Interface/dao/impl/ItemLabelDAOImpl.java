/*
 * Finds items whose labels changed in an inclusive time window by joining item_label to item on
 * md5. It also groups label ids by md5 for a batch of hashes.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemLabelDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class ItemLabelDAOImpl extends BaseDAOImpl implements ItemLabelDAO {

	@Override
	public List<Integer> selectChangedItemIds(String startDateTime, String endDateTime) {
		// DISTINCT collapses several changed labels of one item into a single id.
		return jdbcTemplate.queryForList("SELECT DISTINCT i.item_id FROM item_label l JOIN item i ON i.md5 = l.md5 WHERE l.update_time BETWEEN ? AND ?",
				Integer.class, startDateTime, endDateTime);
	}

	@Override
	public Map<String, List<Integer>> selectLabelIdsByMd5s(Collection<String> md5s) {
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		// An empty collection yields IN (NULL), which matches nothing, so the map comes back
		// empty.
		for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT md5, label_id FROM item_label WHERE md5 IN (" + UgcConditionDAOImpl.marks(md5s.size())
				+ ") ORDER BY id", md5s.toArray())) {
			String md5 = (String) row.get("md5");
			// Because of ORDER BY id, each md5's list holds its label ids in id order.
			if (!map.containsKey(md5)) {
				map.put(md5, new LinkedList<Integer>());
			}
			map.get(md5).add(((Number) row.get("label_id")).intValue());
		}
		return map;
	}
}
