package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserType;

/**
 * 个人认证（user_auth_person）
 */
public interface UserAuthPersonDAO extends ConditionDAO<UserType> {
}
