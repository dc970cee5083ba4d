/*
 * Binds the shared condition DAO to user_stat_total, passing user_id for both of its column
 * arguments.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserStatTotalDAO;
import com.eltevel.s3Interface.entity.user.UserStatTotal;

import org.springframework.stereotype.Repository;

@Repository
public class UserStatTotalDAOImpl extends ConditionDAOImpl<UserStatTotal> implements UserStatTotalDAO {

	public UserStatTotalDAOImpl() {
		super(UserStatTotal.class, "user_stat_total", "user_id", "user_id");
	}
}
