/*
 * Binds the shared condition DAO to user_day_dig_stat_his and inserts one row per user with
 * dig_times through the base class's insertDay, passing values in the same order as the column
 * list.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDayDigStatHisDAO;
import com.eltevel.s3Interface.entity.user.UserDayDigStatHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserDayDigStatHisDAOImpl extends ConditionDAOImpl<UserDayDigStatHis> implements UserDayDigStatHisDAO {

	public UserDayDigStatHisDAOImpl() {
		super(UserDayDigStatHis.class, "user_day_dig_stat_his", "id", "user_id");
	}

	public int insertObj(UserDayDigStatHis his) {
		return insertDay(his, "user_id, dig_times", his.getUserId(), his.getDigTimes());
	}
}
