/*
 * A user's running totals row, filtered through the inherited ConditionBean fields.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 用户的总数：上传视频数、创建豆单数、总挖数（user_stat_total）
 */
public class UserStatTotal extends ConditionBean {
	private static final long serialVersionUID = 1L;

	private Integer userId;
	/**
	 * Boxed; null until set.
	 */
	private Integer itemCount;
	private Integer playlistCount;
	/**
	 * Long, while the item and playlist counts are Integer; read each through its own boxed type
	 * to avoid narrowing.
	 */
	private Long dig;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getItemCount() {
		return itemCount;
	}

	public void setItemCount(Integer itemCount) {
		this.itemCount = itemCount;
	}

	public Integer getPlaylistCount() {
		return playlistCount;
	}

	public void setPlaylistCount(Integer playlistCount) {
		this.playlistCount = playlistCount;
	}

	public Long getDig() {
		return dig;
	}

	public void setDig(Long dig) {
		this.dig = dig;
	}
}
