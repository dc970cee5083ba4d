/*
 * Stand-in for the maker's second-level tag com.eltevel.cateservice.model.SecondTag (not available here): a tag of
 * a first tag, in a tag category, with the words it matches.
 */
package com.eltevel.cateservice.model;

public class SecondTag {

	private int id;
	private int firstTagId;
	private int tagCategoryId;
	private String matchTags;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFirstTagId() {
		return firstTagId;
	}

	public void setFirstTagId(int firstTagId) {
		this.firstTagId = firstTagId;
	}

	public int getTagCategoryId() {
		return tagCategoryId;
	}

	public void setTagCategoryId(int tagCategoryId) {
		this.tagCategoryId = tagCategoryId;
	}

	public String getMatchTags() {
		return matchTags;
	}

	public void setMatchTags(String matchTags) {
		this.matchTags = matchTags;
	}
}
