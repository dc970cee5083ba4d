/*
 * Item quality score row, filtered through UgcCondition.
 */
package com.eltevel.s3Interface.entity.ugc;

import java.util.Date;

/**
 * item_quality_score：视频的质量分数，type "1"(一天)或"7"(七天)
 */
public class ItemQualityScore extends UgcCondition {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer itemId;
	/**
	 * Boxed Double; null until set.
	 */
	private Double score;
	/**
	 * A String, not a number, so compare with "1".equals(type) or "7".equals(type); == would test
	 * identity, and an Integer 1 never equals this String.
	 */
	private String type;
	private Date updateTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Double getScore() { return score; }
	public void setScore(Double score) { this.score = score; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
