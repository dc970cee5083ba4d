package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.TdUserMsgChangeHis;

/**
 * 留言日志，天表 td_user_msg_change_his_yyyyMMdd
 */
public interface UserMsgChangeHisDAO extends ConditionDAO<TdUserMsgChangeHis> {
}
