/*
 * Extends the shared condition DAO with one insert for a daily per-user message-count row.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserDayMsgStatHis;

/**
 * 用户每天的留言数，天表 user_day_msg_stat_his_yyyyMMdd
 */
public interface UserDayMsgStatHisDAO extends ConditionDAO<UserDayMsgStatHis> {

	int insertObj(UserDayMsgStatHis his);
}
