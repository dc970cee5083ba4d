package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ugc.ItemQualityScore;

/**
 * item_quality_score表
 */
public interface ItemQualityScoreDAO extends UgcConditionDAO<ItemQualityScore> {
}
