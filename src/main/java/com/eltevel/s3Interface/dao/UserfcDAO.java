package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.Userfc;

/**
 * 用户分成（user_fc）
 */
public interface UserfcDAO extends ConditionDAO<Userfc> {
}
