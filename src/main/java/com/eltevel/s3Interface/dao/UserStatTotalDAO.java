package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserStatTotal;

/**
 * 用户的总数（user_stat_total，每用户一行，id 为 user_id）
 */
public interface UserStatTotalDAO extends ConditionDAO<UserStatTotal> {
}
