/*
 * Counts user_sub rows per sub_user_id, returning each as userID with the count in size, which
 * mirrors the per-user_id count over the same table.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserSubedDAO;
import com.eltevel.s3Interface.entity.user.UserSub;

import org.springframework.stereotype.Repository;

@Repository
public class UserSubedDAOImpl extends ConditionDAOImpl<UserSub> implements UserSubedDAO {

	public UserSubedDAOImpl() {
		super(UserSub.class, "user_sub", "id", "sub_user_id");
		columns = "sub_user_id AS userID, COUNT(*) AS size";
		groupBy = " GROUP BY sub_user_id";
	}
}
