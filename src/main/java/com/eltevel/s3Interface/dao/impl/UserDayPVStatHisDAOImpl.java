/*
 * Binds the shared condition DAO to user_day_pv_stat_his with id and user_id as column arguments;
 * unlike its sibling daily DAOs, it adds no insert method.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserDayPVStatHisDAO;
import com.eltevel.s3Interface.entity.user.UserDayPVStatHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserDayPVStatHisDAOImpl extends ConditionDAOImpl<UserDayPVStatHis> implements UserDayPVStatHisDAO {

	public UserDayPVStatHisDAOImpl() {
		super(UserDayPVStatHis.class, "user_day_pv_stat_his", "id", "user_id");
	}
}
