/*
 * Serializable category node holding an id, a name and its child nodes, so a whole category tree
 * can be built and passed around.
 */
package com.eltevel.category.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类别(及其子类别)
 */
public class CategoryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Starts as an empty list, so getSubList returns null only after setSubList(null).
	 */
	private List<CategoryVO> subList = new ArrayList<CategoryVO>();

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

	public List<CategoryVO> getSubList() {
		return subList;
	}

	public void setSubList(List<CategoryVO> subList) {
		this.subList = subList;
	}
}
