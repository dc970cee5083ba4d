/*
 * Query piece holding one ftr string: a blank value renders as empty and leaves the param
 * untouched; otherwise it is stored on the FakeSolrParam via setFtr and returned unchanged.
 */
package com.eltevel.s3Interface.query.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;

import org.apache.commons.lang.StringUtils;

public class FTRExpression extends DefaultCriterionImpl {

	private static final long serialVersionUID = 29791495279756569L;

	private final String value;
	
	protected FTRExpression(String ftr){
		this.value = ftr;
	}

	@Override
	public String toS3QueryString(FakeSolrParam fsp) throws S3Exception {
		if(StringUtils.isBlank(this.value)){
			return "";
		}
		
		fsp.setFtr(this.value);
		
		return this.value;
	}

	public String getValue() {
		return value;
	}

}
