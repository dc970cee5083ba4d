package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserDayPVStatHis;

/**
 * 用户每天的空间访问数，天表 user_day_pv_stat_his_yyyyMMdd（由外部写入）
 */
public interface UserDayPVStatHisDAO extends ConditionDAO<UserDayPVStatHis> {
}
