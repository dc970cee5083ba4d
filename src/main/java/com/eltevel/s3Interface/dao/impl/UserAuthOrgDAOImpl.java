/*
 * Queries user_auth_org through the shared condition DAO, keyed by user_id, and overrides its
 * where hook to add a status equality filter only when the condition sets a status.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserAuthOrgDAO;
import com.eltevel.s3Interface.entity.user.UserType;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class UserAuthOrgDAOImpl extends ConditionDAOImpl<UserType> implements UserAuthOrgDAO {

	public UserAuthOrgDAOImpl() {
		super(UserType.class, "user_auth_org", "user_id", "user_id");
	}

	@Override
	protected void where(UserType condition, StringBuilder sql, List<Object> args) {
		if (condition.getStatus() != null) {
			and(sql, args, "status = ?", condition.getStatus());
		}
	}
}
