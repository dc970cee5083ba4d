/*
 * Each constant stores its own update URL, built by setIndexUrl as the given base plus
 * "/usertimeline1/update" or "/usertimeline2/update"; the URL lives on the singleton constant and
 * is shared by all callers.
 */
package com.eltevel.s3Interface.cores.support.usertimeline;

public enum UserTimelineCollectionEnum {
	USER_TIMELINE_1("usertimeline1") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			indexUrl = baseUrl + "/usertimeline1/update";
		}

		@Override
		public String getIndexUrl() {
			// Null until setIndexUrl has been called on this constant; a second call overwrites
			// it.
			return indexUrl;
		}
	},
	USER_TIMELINE_2("usertimeline2") {
		private String indexUrl;

		@Override
		public void setIndexUrl(String baseUrl) {
			indexUrl = baseUrl + "/usertimeline2/update";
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
	
	private UserTimelineCollectionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
