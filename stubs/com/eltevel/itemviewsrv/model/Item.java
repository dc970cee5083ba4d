/*
 * Stand-in for the maker's item view service model com.eltevel.itemviewsrv.model.Item (not available here):
 * a video's basic information and counters, as the stand-in ItemAPIClient keeps them.
 */
package com.eltevel.itemviewsrv.model;

import java.util.Date;

public class Item {
	private Integer itemId;
	private String md5;
	private Date pubDate;
	private Integer ownerID;
	private Integer isChecked;
	private Integer totalTime;
	private Integer playTimes;
	private Integer commentCount;
	private Integer digCount;

	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public Date getPubDate() { return pubDate; }
	public void setPubDate(Date pubDate) { this.pubDate = pubDate; }
	public Integer getOwnerID() { return ownerID; }
	public void setOwnerID(Integer ownerID) { this.ownerID = ownerID; }
	public Integer getIsChecked() { return isChecked; }
	public void setIsChecked(Integer isChecked) { this.isChecked = isChecked; }
	public Integer getTotalTime() { return totalTime; }
	public void setTotalTime(Integer totalTime) { this.totalTime = totalTime; }
	public Integer getPlayTimes() { return playTimes; }
	public void setPlayTimes(Integer playTimes) { this.playTimes = playTimes; }
	public Integer getCommentCount() { return commentCount; }
	public void setCommentCount(Integer commentCount) { this.commentCount = commentCount; }
	public Integer getDigCount() { return digCount; }
	public void setDigCount(Integer digCount) { this.digCount = digCount; }
}
