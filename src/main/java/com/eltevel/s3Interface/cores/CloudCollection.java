/*
 * Holds a SolrCloud collection made at run time: newCloud fixes its name, and its index URL is set
 * later.
 */
package com.eltevel.s3Interface.cores;

/**
 * 运行时创建的SolrCloud库（UgcCollectionEnum的类版本）及其索引地址
 */
public class CloudCollection {

	private final String name;

	/**
	 * Volatile, so a URL set by one thread is seen by other threads that call getIndexUrl.
	 */
	private volatile String indexUrl;

	private CloudCollection(String name) {
		this.name = name;
	}

	public static CloudCollection newCloud(String name) {
		return new CloudCollection(name);
	}

	public String getName() {
		return name;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}
}
