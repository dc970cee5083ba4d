/*
 * Queries user_fc keyed by user_id and overrides the where hook to filter by status and by an
 * inclusive update_time window, each only when its value is set.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserfcDAO;
import com.eltevel.s3Interface.entity.user.Userfc;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserfcDAOImpl extends ConditionDAOImpl<Userfc> implements UserfcDAO {

	public UserfcDAOImpl() {
		super(Userfc.class, "user_fc", "user_id", "user_id");
	}

	@Override
	protected void where(Userfc condition, StringBuilder sql, List<Object> args) {
		if (condition.getStatus() != null) {
			and(sql, args, "status = ?", condition.getStatus());
		}
		// Only the start decides whether the window applies; the end is bound as given.
		if (condition.getSearchStartDateTime() != null) {
			and(sql, args, "update_time BETWEEN ? AND ?", condition.getSearchStartDateTime(),
					condition.getSearchEndDateTime());
		}
	}
}
