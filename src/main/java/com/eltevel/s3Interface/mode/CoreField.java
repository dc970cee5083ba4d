package com.eltevel.s3Interface.mode;

import java.io.Serializable;

/**
 * Built as (solrFieldName, fieldName, desc); CoresMode passes the index field name first and its
 * display alias second. Setters keep entries changeable even inside unmodifiable lists.
 */
public class CoreField implements Serializable {

	/**
	 * Keep fixed so serialized instances stay readable after field edits.
	 */
	private static final long serialVersionUID = 6468605710971239537L;

	private String solrFieldName;

	private String fieldName;

	private String desc;

	public CoreField(String solrFieldName, String fieldName, String desc) {
		this.solrFieldName = solrFieldName;
		this.fieldName = fieldName;
		this.desc = desc;
	}

	/**
	 * Leaves all three fields null.
	 */
	public CoreField() {

	}

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * @return the solrFieldName
	 */
	public String getSolrFieldName() {
		return solrFieldName;
	}

	/**
	 * @param solrFieldName
	 *            the solrFieldName to set
	 */
	public void setSolrFieldName(String solrFieldName) {
		this.solrFieldName = solrFieldName;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
