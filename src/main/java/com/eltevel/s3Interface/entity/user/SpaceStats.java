/*
 * Per-user space statistics row holding the comment count, filtered by the inherited ConditionBean
 * fields such as userIds.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户空间的统计（space_stats）：留言数
 */
public class SpaceStats extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Long, so a large count does not overflow int.
	 */
	private Long commentsCt;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Long getCommentsCt() {
		return commentsCt;
	}

	public void setCommentsCt(Long commentsCt) {
		this.commentsCt = commentsCt;
	}
}
