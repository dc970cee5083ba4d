/*
 * Binds the shared condition DAO to user_tags, passing user_id for both of its column arguments.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserTagsDAO;
import com.eltevel.s3Interface.entity.user.UserTag;

import org.springframework.stereotype.Repository;

@Repository
public class UserTagsDAOImpl extends ConditionDAOImpl<UserTag> implements UserTagsDAO {

	public UserTagsDAOImpl() {
		super(UserTag.class, "user_tags", "user_id", "user_id");
	}
}
