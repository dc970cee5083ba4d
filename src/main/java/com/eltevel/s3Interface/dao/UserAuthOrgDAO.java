package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserType;

/**
 * 机构认证（user_auth_org）
 */
public interface UserAuthOrgDAO extends ConditionDAO<UserType> {
}
