package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.TdUserChangeHis;

/**
 * 用户基本信息变化日志，天表 td_user_change_his_yyyyMMdd
 */
public interface UserChangeHisDAO extends ConditionDAO<TdUserChangeHis> {
}
