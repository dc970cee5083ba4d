/*
 * Contract for a query piece that renders its S3 query text and may record settings on the given
 * FakeSolrParam.
 */
package com.eltevel.s3Interface.query.criterion;

import com.eltevel.s3Interface.exception.S3Exception;
import com.eltevel.s3Interface.query.FakeSolrParam;

import java.io.Serializable;

public interface Criterion extends Serializable{

	public String toS3QueryString(FakeSolrParam fsp) throws S3Exception;
}
