/*
 * Extends the shared condition DAO with one insert for a daily per-user dig row.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserDayDigStatHis;

/**
 * 用户每天的挖数，天表 user_day_dig_stat_his_yyyyMMdd
 */
public interface UserDayDigStatHisDAO extends ConditionDAO<UserDayDigStatHis> {

	int insertObj(UserDayDigStatHis his);
}
