/*
 * Each constant keeps its own update URL, set by setIndexUrl as the given base plus
 * "/user1/update" or "/user2/update"; enum constants are singletons, so that URL is shared by all
 * callers.
 */
package com.eltevel.s3Interface.cores.support.user;

public enum UserCollectionEnum {
	USER_1("user1") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			indexUrl = baseUrl + "/user1/update";
		}

		@Override
		public String getIndexUrl() {
			// Null until setIndexUrl has been called on this constant; a later call replaces it.
			return indexUrl;
		}
	},
	USER_2("user2") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			indexUrl = baseUrl + "/user2/update";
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
	
	private UserCollectionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
