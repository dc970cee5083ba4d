/*
 * Plain bean holding the query string, order string and paging values posted to the tag search
 * service; strings default to null and page values to 0, and toString prints all four fields.
 */
package com.eltevel.s3Interface.query.vls.parser;

/**
 * 发给标签搜索服务的POST内容
 */
public class VlsPostParam {

	private String query;

	private String order;

	private int pageNo;

	private int pageSize;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public String toString() {
		return "VlsPostParam [query=" + query + ", order=" + order + ", pageNo=" + pageNo + ", pageSize=" + pageSize + "]";
	}
}
