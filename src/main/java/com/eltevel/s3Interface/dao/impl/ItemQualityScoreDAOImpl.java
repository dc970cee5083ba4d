/*
 * Binds the generic UGC condition queries to item_quality_score, paging by id and windowing on
 * update_time; a set tableTime switches to the matching day table.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.ItemQualityScoreDAO;
import com.eltevel.s3Interface.entity.ugc.ItemQualityScore;

import org.springframework.stereotype.Repository;

@Repository
public class ItemQualityScoreDAOImpl extends UgcConditionDAOImpl<ItemQualityScore> implements ItemQualityScoreDAO {

	public ItemQualityScoreDAOImpl() {
		super("item_quality_score", "id", "update_time", ItemQualityScore.class);
	}
}
