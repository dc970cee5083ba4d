/*
 * Serializable bean carrying a VLS query between client and server: VLS criteria append query
 * clauses and sort fields to its lists, while paging and flag values are set directly.
 */
package com.eltevel.s3Interface.query.vls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * VLS查询参数（客户端与服务端之间的json）
 */
public class FakeVlsParam implements Serializable {
	private static final long serialVersionUID = 6386392434556476711L;

	/**
	 * The lists start empty rather than null, so criteria can add to them straight away; the
	 * setters replace the list object itself.
	 */
	private List<String> query = new ArrayList<String>();

	private List<String> sortAsc = new ArrayList<String>();

	private List<String> sortDesc = new ArrayList<String>();

	/**
	 * Paging and flag ints default to 0 when never set.
	 */
	private int pageSize;

	private int pageNo;

	private int firstTagId;

	private int isCount;

	public List<String> getQuery() {
		return query;
	}

	public void setQuery(List<String> query) {
		this.query = query;
	}

	public List<String> getSortAsc() {
		return sortAsc;
	}

	public void setSortAsc(List<String> sortAsc) {
		this.sortAsc = sortAsc;
	}

	public List<String> getSortDesc() {
		return sortDesc;
	}

	public void setSortDesc(List<String> sortDesc) {
		this.sortDesc = sortDesc;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getFirstTagId() {
		return firstTagId;
	}

	public void setFirstTagId(int firstTagId) {
		this.firstTagId = firstTagId;
	}

	public int getIsCount() {
		return isCount;
	}

	public void setIsCount(int isCount) {
		this.isCount = isCount;
	}

	@Override
	public String toString() {
		// Lists print in their own toString form, for example [a, b].
		return "FakeVlsParam [query=" + query + ", sortAsc=" + sortAsc + ", sortDesc=" + sortDesc + ", pageSize="
				+ pageSize + ", pageNo=" + pageNo + ", firstTagId=" + firstTagId + ", isCount=" + isCount + "]";
	}
}
