/*
 * Queries td_user left-joined to td_user_punish; the select list adds userID and punishUserId, and
 * punishUserId is null for users with no punish row.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDAO;
import com.eltevel.s3Interface.entity.user.TdUser;

import org.springframework.stereotype.Repository;

@Repository
public class UserDAOImpl extends ConditionDAOImpl<TdUser> implements UserDAO {

	public UserDAOImpl() {
		super(TdUser.class, "td_user u LEFT JOIN td_user_punish p ON p.user_id = u.user_id", "u.user_id", "u.user_id");
		columns = "u.*, u.user_id AS userID, p.user_id AS punishUserId";
	}
}
