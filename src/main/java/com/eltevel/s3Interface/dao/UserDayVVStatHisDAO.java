/*
 * Extends the shared condition DAO with one insert for a daily per-user play-count row.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserDayVVStatHis;

/**
 * 用户每天的视频播放数，天表 user_day_vv_stat_his_yyyyMMdd
 */
public interface UserDayVVStatHisDAO extends ConditionDAO<UserDayVVStatHis> {

	int insertObj(UserDayVVStatHis his);
}
