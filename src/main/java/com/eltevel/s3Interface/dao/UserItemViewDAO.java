package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.user.UserItemView;

/**
 * 用户视频的总播放数（user_item_view）
 */
public interface UserItemViewDAO extends ConditionDAO<UserItemView> {
}
