/*
 * Playlist score row, a plain serializable holder of the playlist id, its score and the change
 * time. It implements Serializable directly instead of extending ParamBean, so it has none of the
 * ConditionBean filter fields.
 */
package com.eltevel.s3Interface.entity.playlist;

import java.io.Serializable;
import java.util.Date;

/**
 * 豆单的分数（playlist_scores），updateTime：分数变化的时间
 */
public class PlaylistScores implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer playlistId;
	/**
	 * Float, so the score has single precision; null when unset.
	 */
	private Float playlistScore;
	private Date updateTime;

	public Integer getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(Integer playlistId) {
		this.playlistId = playlistId;
	}

	public Float getPlaylistScore() {
		return playlistScore;
	}

	public void setPlaylistScore(Float playlistScore) {
		this.playlistScore = playlistScore;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
