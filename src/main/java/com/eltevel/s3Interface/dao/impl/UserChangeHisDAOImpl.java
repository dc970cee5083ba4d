/*
 * Binds the shared condition DAO to td_user_change_his, passing id and user_id as the base class's
 * column arguments.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserChangeHisDAO;
import com.eltevel.s3Interface.entity.user.TdUserChangeHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserChangeHisDAOImpl extends ConditionDAOImpl<TdUserChangeHis> implements UserChangeHisDAO {

	public UserChangeHisDAOImpl() {
		super(TdUserChangeHis.class, "td_user_change_his", "id", "user_id");
	}
}
