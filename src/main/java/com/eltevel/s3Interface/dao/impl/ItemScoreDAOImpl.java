/*
 * Lists items whose score changed in an inclusive window by joining item_score to item on md5, and
 * loads the score for each md5 in a batch.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemScoreDAO;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class ItemScoreDAOImpl extends BaseDAOImpl implements ItemScoreDAO {

	@Override
	public List<Integer> selectChangedItemIds(String startDateTime, String endDateTime) {
		return jdbcTemplate.queryForList("SELECT DISTINCT i.item_id FROM item_score s JOIN item i ON i.md5 = s.md5 WHERE s.update_time BETWEEN ? AND ?",
				Integer.class, startDateTime, endDateTime);
	}

	@Override
	public Map<String, Integer> selectScoreByMd5s(Collection<String> md5s) {
		// If two rows share an md5, the later one overwrites the earlier; an empty batch queries
		// IN (NULL) and returns an empty map.
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (Map<String, Object> row : jdbcTemplate.queryForList("SELECT md5, score FROM item_score WHERE md5 IN (" + UgcConditionDAOImpl.marks(md5s.size()) + ")",
				md5s.toArray())) {
			map.put((String) row.get("md5"), ((Number) row.get("score")).intValue());
		}
		return map;
	}
}
