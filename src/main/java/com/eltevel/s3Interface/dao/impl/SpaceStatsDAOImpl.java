/*
 * Binds the shared condition DAO to space_stats, passing user_id for both column arguments of the
 * base class.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.SpaceStatsDAO;
import com.eltevel.s3Interface.entity.user.SpaceStats;

import org.springframework.stereotype.Repository;

@Repository
public class SpaceStatsDAOImpl extends ConditionDAOImpl<SpaceStats> implements SpaceStatsDAO {

	public SpaceStatsDAOImpl() {
		super(SpaceStats.class, "space_stats", "user_id", "user_id");
	}
}
