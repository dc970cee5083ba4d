package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.TdUser;

/**
 * 用户：td_user 连 td_user_punish，id 为 user_id
 */
public interface UserDAO extends ConditionDAO<TdUser> {
}
