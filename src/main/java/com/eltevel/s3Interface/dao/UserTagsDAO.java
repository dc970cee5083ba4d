package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserTag;

/**
 * 用户标签（user_tags）
 */
public interface UserTagsDAO extends ConditionDAO<UserTag> {
}
