/*
 * Binds the shared condition DAO to td_user_sub_change_his, giving subed_user_id rather than
 * user_id as its second column argument.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserSubChangeHisDAO;
import com.eltevel.s3Interface.entity.user.TdUserSubChangeHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserSubChangeHisDAOImpl extends ConditionDAOImpl<TdUserSubChangeHis> implements UserSubChangeHisDAO {

	public UserSubChangeHisDAOImpl() {
		super(TdUserSubChangeHis.class, "td_user_sub_change_his", "id", "subed_user_id");
	}
}
