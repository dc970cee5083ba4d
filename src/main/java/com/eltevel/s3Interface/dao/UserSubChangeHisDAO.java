package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.TdUserSubChangeHis;

/**
 * 订阅日志，天表 td_user_sub_change_his_yyyyMMdd
 */
public interface UserSubChangeHisDAO extends ConditionDAO<TdUserSubChangeHis> {
}
