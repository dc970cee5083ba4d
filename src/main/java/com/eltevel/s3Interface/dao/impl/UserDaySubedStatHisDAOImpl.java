/*
 * Binds the shared condition DAO to user_day_subed_stat_his and inserts one row per user with
 * subed_times through the base class's insertDay, passing values in the same order as the column
 * list.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDaySubedStatHisDAO;
import com.eltevel.s3Interface.entity.user.UserDaySubedStatHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserDaySubedStatHisDAOImpl extends ConditionDAOImpl<UserDaySubedStatHis> implements UserDaySubedStatHisDAO {

	public UserDaySubedStatHisDAOImpl() {
		super(UserDaySubedStatHis.class, "user_day_subed_stat_his", "id", "user_id");
	}

	public int insertObj(UserDaySubedStatHis his) {
		return insertDay(his, "user_id, subed_times", his.getUserId(), his.getSubedTimes());
	}
}
