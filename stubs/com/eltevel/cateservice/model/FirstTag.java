/*
 * Stand-in for the maker's first-level tag com.eltevel.cateservice.model.FirstTag (not available here).
 */
package com.eltevel.cateservice.model;

public class FirstTag {

	private int id;
	private String category;
	private int[] s3ChannelIds;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int[] getS3ChannelIds() {
		return s3ChannelIds;
	}

	public void setS3ChannelIds(int[] s3ChannelIds) {
		this.s3ChannelIds = s3ChannelIds;
	}
}
