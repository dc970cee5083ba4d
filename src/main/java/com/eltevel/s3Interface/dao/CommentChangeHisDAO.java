package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.cores.support.ugc.model.TdCommentChangeHis;

import java.util.List;

/**
 * td_comment_change_his_yyyyMMdd表(时间窗口为create_time)
 */
public interface CommentChangeHisDAO extends UgcConditionDAO<TdCommentChangeHis> {

	/**
	 * tableTime(yyyyMMdd)那天有记录的视频
	 */
	List<Integer> selectDistinctItemId(String tableTime);
}
