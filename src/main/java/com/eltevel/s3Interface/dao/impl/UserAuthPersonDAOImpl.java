/*
 * Queries user_auth_person through the shared condition DAO, keyed by user_id, and overrides its
 * where hook to add a status equality filter only when the condition sets a status.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserAuthPersonDAO;
import com.eltevel.s3Interface.entity.user.UserType;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserAuthPersonDAOImpl extends ConditionDAOImpl<UserType> implements UserAuthPersonDAO {

	public UserAuthPersonDAOImpl() {
		super(UserType.class, "user_auth_person", "user_id", "user_id");
	}

	@Override
	protected void where(UserType condition, StringBuilder sql, List<Object> args) {
		if (condition.getStatus() != null) {
			and(sql, args, "status = ?", condition.getStatus());
		}
	}
}
