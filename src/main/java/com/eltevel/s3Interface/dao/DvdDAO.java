/*
 * Reads DVD rows by item_id range or by update time; together with the min and max ids, the range
 * query lets a caller cover the whole table in slices.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.dvd.DVDBasic;

import java.util.List;

public interface DvdDAO {

	/** 表dvd的最小item_id，没有记录时0 */
	int minItemId();

	/** 表dvd的最大item_id，没有记录时0 */
	int maxItemId();

	/** item_id在[fromItemId, toItemId]之间的DVD */
	List<DVDBasic> selectByItemIdRange(int fromItemId, int toItemId);

	/** update_time在[start, end]（yyyy-MM-dd HH:mm:ss）之间的DVD */
	List<DVDBasic> selectByUpdateTime(String start, String end);
}
