/*
 * Records one change to an item: its id, a type code, a creation time and the list of change
 * sources, plus start and end search bounds kept as strings. Jackson's JsonIgnore on the id and
 * both search getters leaves those out of the JSON, while itemId, type, createTime and opers are
 * written.
 */
package com.eltevel.s3Interface.entity.ugc;

import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class S3ChangeItem implements Serializable {
	private static final long serialVersionUID = 7214944876104589585L;
	/**
	 * These are boxed Integer codes for type, so compare them with equals rather than ==.
	 */
	public static final Integer TYPE_UPDATE = 1;
	public static final Integer TYPE_DELETE = 2;
	public static final Integer TYPE_ADD = 3;

	private Integer id;
	private Integer itemId;
	private Integer type;
	private Date createTime;
	/**
	 * Starts empty so sources can be appended without a null check; the getter hands out this same
	 * list.
	 */
	private List<ChangeSourceEnum> opers = new LinkedList<ChangeSourceEnum>();

	private String searchStartDateTime;
	private String searchEndDateTime;

	public List<ChangeSourceEnum> getOpers() {
		return opers;
	}

	public void setOpers(List<ChangeSourceEnum> opers) {
		this.opers = opers;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@JsonIgnore
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@JsonIgnore
	public String getSearchStartDateTime() {
		return searchStartDateTime;
	}

	public void setSearchStartDateTime(String searchStartDateTime) {
		this.searchStartDateTime = searchStartDateTime;
	}

	@JsonIgnore
	public String getSearchEndDateTime() {
		return searchEndDateTime;
	}

	public void setSearchEndDateTime(String searchEndDateTime) {
		this.searchEndDateTime = searchEndDateTime;
	}

	/**
	 * Includes every field, the JSON-ignored ones too, so logs show the id and the search bounds.
	 */
	@Override
	public String toString() {
		return "S3ChangeItem [id=" + id + ", itemId=" + itemId + ", type="
				+ type + ", createTime=" + createTime + ", opers=" + opers
				+ ", searchStartDateTime=" + searchStartDateTime
				+ ", searchEndDateTime=" + searchEndDateTime + "]";
	}

}
