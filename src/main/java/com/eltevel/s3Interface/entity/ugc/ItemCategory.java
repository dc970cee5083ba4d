/*
 * Item-to-category row, one per category an item belongs to, so an item in three categories yields
 * three rows sharing one itemId. Filters come from UgcCondition.
 */
package com.eltevel.s3Interface.entity.ugc;

import java.util.Date;

/**
 * item_category：视频的分类(一个视频多行)
 */
public class ItemCategory extends UgcCondition {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id of this category link, not the item id.
	 */
	private Integer id;
	private Integer itemId;
	private Integer categoryId;
	private Date updateTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getCategoryId() { return categoryId; }
	public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }
	public Date getUpdateTime() { return updateTime; }
	public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
}
