/*
 * Queries album change rows from the single day table named by the condition's tableTime.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.albumItem.AlbumChangeHis;

import java.util.List;

public interface AlbumChangeHisDAO {

	/**
	 * album_change_his_{tableTime}中create_time在startDateTime、endDateTime之间的记录（按id）；msgType、subType非空时也按其筛选
	 */
	List<AlbumChangeHis> selectChsByCondition(AlbumChangeHis his);
}
