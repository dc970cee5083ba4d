package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ugc.ItemPlaytimesHis;

/**
 * item_playtimes_his_yyyyMMdd表
 */
public interface ItemPlaytimesHisDAO extends UgcConditionDAO<ItemPlaytimesHis> {
}
