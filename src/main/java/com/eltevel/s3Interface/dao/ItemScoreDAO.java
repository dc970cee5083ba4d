/*
 * Score queries: videos whose score changed in a window, and the score for each md5 in a batch.
 */
package com.eltevel.s3Interface.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * item_score表：按md5的视频分数
 */
public interface ItemScoreDAO {

	/**
	 * 分数在[start, end]内变化过的视频(经item表的md5)
	 */
	List<Integer> selectChangedItemIds(String startDateTime, String endDateTime);

	Map<String, Integer> selectScoreByMd5s(Collection<String> md5s);
}
