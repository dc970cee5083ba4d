/*
 * Queries user_item_view keyed by user_id, narrowing the select list to user_id aliased as userID
 * plus view_count.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserItemViewDAO;
import com.eltevel.s3Interface.entity.user.UserItemView;

import org.springframework.stereotype.Repository;

@Repository
public class UserItemViewDAOImpl extends ConditionDAOImpl<UserItemView> implements UserItemViewDAO {

	public UserItemViewDAOImpl() {
		super(UserItemView.class, "user_item_view", "user_id", "user_id");
		columns = "user_id AS userID, view_count";
	}
}
