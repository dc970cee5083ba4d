/*
 * Policy row with its disabled-area list. It is also used as the query argument by filling ids and
 * the modification time window instead of the row fields.
 */
package com.eltevel.s3Interface.entity.album;

import com.eltevel.s3Interface.entity.ParamBean;

import java.util.List;

/**
 * 合作方策略（表policy）：areaDisabled为逗号分隔的屏蔽地区ids
 */
public class Policy extends ParamBean {
	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Kept as raw comma-separated text; splitting it into area ids is left to the caller.
	 */
	private String areaDisabled;
	/** 查询条件：策略ids */
	private List<Integer> ids;
	/** 查询条件：修改时间段 */
	private String searchStartDateTime;
	/**
	 * Plain string like searchStartDateTime, with no parsing or range check in this class.
	 */
	private String searchEndDateTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAreaDisabled() {
		return areaDisabled;
	}

	public void setAreaDisabled(String areaDisabled) {
		this.areaDisabled = areaDisabled;
	}

	public List<Integer> getIds() {
		return ids;
	}

	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}

	public String getSearchStartDateTime() {
		return searchStartDateTime;
	}

	public void setSearchStartDateTime(String searchStartDateTime) {
		this.searchStartDateTime = searchStartDateTime;
	}

	public String getSearchEndDateTime() {
		return searchEndDateTime;
	}

	public void setSearchEndDateTime(String searchEndDateTime) {
		this.searchEndDateTime = searchEndDateTime;
	}
}
