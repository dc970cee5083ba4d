/*
 * Extends the shared condition DAO with one insert for a daily per-user new-follower row.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserDaySubedStatHis;

/**
 * 用户每天的新增粉丝数，天表 user_day_subed_stat_his_yyyyMMdd
 */
public interface UserDaySubedStatHisDAO extends ConditionDAO<UserDaySubedStatHis> {

	int insertObj(UserDaySubedStatHis his);
}
