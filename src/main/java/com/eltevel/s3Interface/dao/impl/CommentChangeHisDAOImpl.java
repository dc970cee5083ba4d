/*
 * Binds the generic UGC condition queries to td_comment_change_his, with id as the range column
 * and create_time as the window column. It also lists the distinct item ids found in one day's
 * table.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.cores.support.ugc.model.TdCommentChangeHis;
import com.eltevel.s3Interface.dao.CommentChangeHisDAO;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CommentChangeHisDAOImpl extends UgcConditionDAOImpl<TdCommentChangeHis> implements CommentChangeHisDAO {

	public CommentChangeHisDAOImpl() {
		super("td_comment_change_his", "id", "create_time", TdCommentChangeHis.class);
	}

	@Override
	public List<Integer> selectDistinctItemId(String tableTime) {
		return jdbcTemplate.queryForList("SELECT DISTINCT item_id FROM " + dayTable("td_comment_change_his", tableTime), Integer.class);
	}
}
