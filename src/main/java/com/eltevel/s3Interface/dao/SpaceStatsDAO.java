package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.SpaceStats;

/**
 * 用户空间的统计（space_stats）
 */
public interface SpaceStatsDAO extends ConditionDAO<SpaceStats> {
}
