/*
 * Gives each of the three UGC collections a name and an update URL. Each constant overrides
 * setIndexUrl to append "/<name>/update" to a base URL, so base "X" makes UGC_2 return
 * "X/ugc2/update".
 */
package com.eltevel.s3Interface.cores.support.ugc;

public enum UgcCollectionEnum {
	UGC_1("ugc1"){
		private String indexUrl;
		
		@Override
		public void setIndexUrl(String url){
			this.indexUrl = url+"/ugc1/update";
		}
		
		@Override
		public String getIndexUrl(){
			return this.indexUrl;
		}
	},
	UGC_2("ugc2"){
		private String indexUrl;
		
		@Override
		public void setIndexUrl(String url){
			this.indexUrl = url+"/ugc2/update";
		}
		
		@Override
		public String getIndexUrl(){
			return this.indexUrl;
		}
		
	},
	UGC_3("ugc3"){
		private String indexUrl;
		
		@Override
		public void setIndexUrl(String url){
			this.indexUrl = url+"/ugc3/update";
		}
		
		@Override
		public String getIndexUrl(){
			return this.indexUrl;
		}
	};
	
	private final String name;
	
	
	/**
	 * These base versions do nothing and return null, and all three constants override them. A
	 * constant is a single shared instance, so its URL stays the same for every caller until
	 * setIndexUrl is called again.
	 */
	public void setIndexUrl(String url) {
	}

	public String getIndexUrl() {
		return null;
	}



	UgcCollectionEnum(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}

}
