package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserSub;

/**
 * 用户的订阅数：user_sub 里 user_id 订阅了 sub_user_id
 */
public interface UserSubDAO extends ConditionDAO<UserSub> {
}
