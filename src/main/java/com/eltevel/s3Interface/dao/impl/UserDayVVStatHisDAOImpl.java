/*
 * Binds the shared condition DAO to user_day_vv_stat_his and inserts one row per user with
 * playtimes through the base class's insertDay, passing values in the same order as the column
 * list.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDayVVStatHisDAO;
import com.eltevel.s3Interface.entity.user.UserDayVVStatHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserDayVVStatHisDAOImpl extends ConditionDAOImpl<UserDayVVStatHis> implements UserDayVVStatHisDAO {

	public UserDayVVStatHisDAOImpl() {
		super(UserDayVVStatHis.class, "user_day_vv_stat_his", "id", "user_id");
	}

	public int insertObj(UserDayVVStatHis his) {
		return insertDay(his, "user_id, playtimes", his.getUserId(), his.getPlaytimes());
	}
}
