/*
 * Serializable category node returned by the category service; each node holds an id, a name and
 * its child categories, which can nest to any depth through subList.
 */
package com.eltevel.s3Interface.client.returnmodel.cate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别服务返回的类别(及其子类别)
 */
public class S3CategoryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Starts as an empty list, so a new node reports no children rather than null.
	 */
	private List<S3CategoryVO> subList = new ArrayList<S3CategoryVO>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<S3CategoryVO> getSubList() {
		return subList;
	}

	public void setSubList(List<S3CategoryVO> subList) {
		this.subList = subList;
	}
}
