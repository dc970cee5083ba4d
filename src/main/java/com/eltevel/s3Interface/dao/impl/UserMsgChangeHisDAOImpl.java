/*
 * Binds the shared condition DAO to td_user_msg_change_his, giving tar_user_id rather than user_id
 * as its second column argument.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.UserMsgChangeHisDAO;
import com.eltevel.s3Interface.entity.user.TdUserMsgChangeHis;

import org.springframework.stereotype.Repository;

@Repository
public class UserMsgChangeHisDAOImpl extends ConditionDAOImpl<TdUserMsgChangeHis> implements UserMsgChangeHisDAO {

	public UserMsgChangeHisDAOImpl() {
		super(TdUserMsgChangeHis.class, "td_user_msg_change_his", "id", "tar_user_id");
	}
}
