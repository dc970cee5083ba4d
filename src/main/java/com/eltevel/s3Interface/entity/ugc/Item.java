/*
 * UGC video row plus details gathered at indexing time, filtered through UgcCondition. Identity is
 * the itemId alone: equals and hashCode ignore every other field, including the inherited filters,
 * so collections treat two Items with the same itemId as one element. Getters and setters hold
 * values as given, with no checks.
 */
package com.eltevel.s3Interface.entity.ugc;

import java.util.Date;
import java.util.List;

/**
 * ugc视频：item表的列，及索引时取到的详细数据(分类、播放量、挖、评论、分数、标签、质量分数)
 */
public class Item extends UgcCondition {
	private static final long serialVersionUID = 1L;

	private Integer itemId;
	private Integer channelId;
	private String md5;
	private Integer ownerId;
	private Integer times;
	private Date pubTime;
	private Integer definition;
	private Integer ctype;
	private Integer allShield;
	/**
	 * Date shared by reference with the caller, as with pubTime.
	 */
	private Date updateTime;
	/**
	 * List of category ids, stored by reference and spelled categorieIds in both accessors.
	 */
	private List<Integer> categorieIds;
	private Integer playtimes;
	private Integer digTimes;
	private Integer commentCount;
	private Integer lastPlayTimes;
	private Integer repasteTimes;
	private Integer itemScore;
	private List<Integer> labels;
	private Double item1Quality;
	private Double item7Quality;

	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getChannelId() { return channelId; }
	public void setChannelId(Integer channelId) { this.channelId = channelId; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public Integer getOwnerId() { return ownerId; }
	public void setOwnerId(Integer ownerId) { this.ownerId = ownerId; }
	public Integer getTimes() { return times; }
	public void setTimes(Integer times) { this.times = times; }
	public Date getPubTime() { return pubTime; }
	public void setPubTime(Date pubTime) { this.pubTime = pubTime; }
	public Integer getDefinition() { return definition; }
	public void setDefinition(Integer definition) { this.definition = definition; }
	public Integer getCtype() { return ctype; }
	public void setCtype(Integer ctype) { this.ctype = ctype; }
	public Integer getAllShield() { return allShield; }
	public void setAllShield(Integer allShield) { this.allShield = allShield; }
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
	public List<Integer> getCategorieIds() { return categorieIds; }
	public void setCategorieIds(List<Integer> categorieIds) { this.categorieIds = categorieIds; }
	public Integer getPlaytimes() { return playtimes; }
	public void setPlaytimes(Integer playtimes) { this.playtimes = playtimes; }
	public Integer getDigTimes() { return digTimes; }
	public void setDigTimes(Integer digTimes) { this.digTimes = digTimes; }
	public Integer getCommentCount() { return commentCount; }
	public void setCommentCount(Integer commentCount) { this.commentCount = commentCount; }
	public Integer getLastPlayTimes() { return lastPlayTimes; }
	public void setLastPlayTimes(Integer lastPlayTimes) { this.lastPlayTimes = lastPlayTimes; }
	public Integer getRepasteTimes() { return repasteTimes; }
	public void setRepasteTimes(Integer repasteTimes) { this.repasteTimes = repasteTimes; }
	public Integer getItemScore() { return itemScore; }
	public void setItemScore(Integer itemScore) { this.itemScore = itemScore; }
	public List<Integer> getLabels() { return labels; }
	public void setLabels(List<Integer> labels) { this.labels = labels; }
	public Double getItem1Quality() { return item1Quality; }
	public void setItem1Quality(Double item1Quality) { this.item1Quality = item1Quality; }
	public Double getItem7Quality() { return item7Quality; }
	public void setItem7Quality(Double item7Quality) { this.item7Quality = item7Quality; }

	/**
	 * Equal only when o is an Item (or subclass) and both share the same non-null itemId. For
	 * example, two Items with itemId 42 but different playtimes are equal, while an Item whose
	 * itemId is null equals no object.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Item && itemId != null && itemId.equals(((Item) o).itemId);
	}

	/**
	 * Consistent with equals: equal Items share an itemId and so the same hash. A null itemId
	 * hashes to 0, and itemId 42 hashes to 42 because Integer.hashCode returns the value.
	 */
	@Override
	public int hashCode() {
		return itemId == null ? 0 : itemId.hashCode();
	}
}
