/*
 * Counts user_sub rows per user_id, returning userID and size for each group; UserSubedDAOImpl
 * counts the same table per sub_user_id instead.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserSubDAO;
import com.eltevel.s3Interface.entity.user.UserSub;

import org.springframework.stereotype.Repository;

@Repository
public class UserSubDAOImpl extends ConditionDAOImpl<UserSub> implements UserSubDAO {

	public UserSubDAOImpl() {
		super(UserSub.class, "user_sub", "id", "user_id");
		columns = "user_id AS userID, COUNT(*) AS size";
		groupBy = " GROUP BY user_id";
	}
}
