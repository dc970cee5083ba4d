/*
 * Binds the shared condition DAO to user_day_msg_stat_his and inserts one row per user with
 * msg_times through the base class's insertDay, passing values in the same order as the column
 * list.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDayMsgStatHisDAO;
import com.eltevel.s3Interface.entity.user.UserDayMsgStatHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserDayMsgStatHisDAOImpl extends ConditionDAOImpl<UserDayMsgStatHis> implements UserDayMsgStatHisDAO {

	public UserDayMsgStatHisDAOImpl() {
		super(UserDayMsgStatHis.class, "user_day_msg_stat_his", "id", "user_id");
	}

	public int insertObj(UserDayMsgStatHis his) {
		return insertDay(his, "user_id, msg_times", his.getUserId(), his.getMsgTimes());
	}
}
