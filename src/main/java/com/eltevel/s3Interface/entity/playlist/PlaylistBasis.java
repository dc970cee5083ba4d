/*
 * Playlist row holding basic information and counters, read with the filters inherited from
 * ConditionBean. Each field is a boxed type, so an unset field reads as null rather than 0. The
 * getters and setters store and return values directly, with no derived values or checks.
 */
package com.eltevel.s3Interface.entity.playlist;

import com.eltevel.s3Interface.entity.ConditionBean;

import java.util.Date;

/**
 * 豆单（playlist，只有在的豆单）：基本信息和数字；条件见ConditionBean（id区间，userIds为创建者）
 */
public class PlaylistBasis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id of the playlist, distinct from the inherited startIndex/endIndex, which are the query
	 * bounds and hold int values.
	 */
	private Integer id;
	private String title;
	private Integer creatorId;
	private Integer channelId;
	private Integer shareMode;
	private Integer status;
	private Integer videoCount;
	private Integer subscribeTimes;
	/**
	 * The only counter typed Long; the other counters are Integer, so narrowing this value into
	 * one of them can overflow.
	 */
	private Long playtimes;
	private Integer digTimes;
	private Integer commentCount;
	private Integer lastPlayTimes;
	private Integer repasteTimes;
	/**
	 * The getter and setter pass the same Date object, so mutating it through setTime changes this
	 * bean too.
	 */
	private Date createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Integer creatorId) {
		this.creatorId = creatorId;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}

	public Integer getShareMode() {
		return shareMode;
	}

	public void setShareMode(Integer shareMode) {
		this.shareMode = shareMode;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(Integer videoCount) {
		this.videoCount = videoCount;
	}

	public Integer getSubscribeTimes() {
		return subscribeTimes;
	}

	public void setSubscribeTimes(Integer subscribeTimes) {
		this.subscribeTimes = subscribeTimes;
	}

	public Long getPlaytimes() {
		return playtimes;
	}

	public void setPlaytimes(Long playtimes) {
		this.playtimes = playtimes;
	}

	public Integer getDigTimes() {
		return digTimes;
	}

	public void setDigTimes(Integer digTimes) {
		this.digTimes = digTimes;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getLastPlayTimes() {
		return lastPlayTimes;
	}

	public void setLastPlayTimes(Integer lastPlayTimes) {
		this.lastPlayTimes = lastPlayTimes;
	}

	public Integer getRepasteTimes() {
		return repasteTimes;
	}

	public void setRepasteTimes(Integer repasteTimes) {
		this.repasteTimes = repasteTimes;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
