/*
 * Reads one repost day table, chosen by its yyyyMMdd suffix.
 */
package com.eltevel.s3Interface.dao;

import java.util.List;
import java.util.Map;

/**
 * repaste_his_yyyyMMdd表：视频的转帖记录
 */
public interface RepasteHisDAO {

	/**
	 * Each video reposted in that day's table, listed once.
	 */
	List<Integer> selectDistinctItemId(String tableTime);

	/**
	 * itemId -> 当天转帖数(没有转帖的不在其中)
	 */
	Map<Integer, Integer> countByItemIds(String tableTime, List<Integer> itemIds);
}
