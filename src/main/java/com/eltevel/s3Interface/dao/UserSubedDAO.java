package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserSub;

/**
 * 用户的粉丝数：user_sub 里订阅 sub_user_id 的行数
 */
public interface UserSubedDAO extends ConditionDAO<UserSub> {
}
