/*
 * One item's play count for the day named by the inherited tableTime filter.
 */
package com.eltevel.s3Interface.entity.ugc;

/**
 * item_playtimes_his_yyyyMMdd：视频当天的播放量
 */
public class ItemPlaytimesHis extends UgcCondition {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer itemId;
	/**
	 * Spelled playTimes here while Item uses playtimes, so copying between them needs an explicit
	 * mapping.
	 */
	private Integer playTimes;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getPlayTimes() { return playTimes; }
	public void setPlayTimes(Integer playTimes) { this.playTimes = playTimes; }
}
