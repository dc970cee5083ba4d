/*
 * Label queries on item_label, keyed by video md5.
 */
package com.eltevel.s3Interface.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * item_label表：按md5的视频标签(一个视频多行)
 */
public interface ItemLabelDAO {

	/**
	 * 标签在[start, end]内变化过的视频(经item表的md5)
	 */
	List<Integer> selectChangedItemIds(String startDateTime, String endDateTime);

	/**
	 * Maps each given md5 to its list of label ids.
	 */
	Map<String, List<Integer>> selectLabelIdsByMd5s(Collection<String> md5s);
}
