package com.eltevel.s3Interface.dao;

import java.util.List;

/**
 * recommend_item表：推荐视频
 */
public interface RecommendItemDAO {

	/**
	 * 在[start, end]内变化过的推荐视频
	 */
	List<Integer> selectChangedItemIds(String startDateTime, String endDateTime);
}
