package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.ugc.Item;

/**
 * item表
 */
public interface ItemDAO extends UgcConditionDAO<Item> {
}
