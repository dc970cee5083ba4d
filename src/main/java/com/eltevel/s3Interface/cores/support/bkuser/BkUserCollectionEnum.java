/*
 * Two named collections, each holding its own index URL built as the base URL plus
 * "/<name>/update". The methods declared on the enum itself do nothing and return null; only the
 * constant bodies store a URL.
 */
package com.eltevel.s3Interface.cores.support.bkuser;

public enum BkUserCollectionEnum {
	BKUSER_1("bkuser1") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			// The field belongs to this constant's body, so setting BKUSER_1's URL leaves
			// BKUSER_2's unchanged.
			indexUrl = baseUrl + "/bkuser1/update";
		}

		@Override
		public String getIndexUrl() {
			return indexUrl;
		}
	},
	BKUSER_2("bkuser2") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			indexUrl = baseUrl + "/bkuser2/update";
		}

		@Override
		public String getIndexUrl() {
			return indexUrl;
		}
	}
	;
	private final String name;
	
	public void setIndexUrl(String indexUrl) {
	}

	public String getIndexUrl() {
		return null;
	}
	
	private BkUserCollectionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
