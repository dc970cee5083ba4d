/*
 * A subtype of S3Exception, so any handler catching S3Exception also catches it; its constructors
 * pass message and cause through unchanged.
 */
package com.eltevel.s3Interface.exception;

public class S3ServerException extends S3Exception{
	private static final long serialVersionUID = 3583566093089790852L;

	public S3ServerException() {
		super();

	}

	public S3ServerException(String s) {
		super(s);

	}

	public S3ServerException(Throwable cause) {
		super(cause);

	}

	public S3ServerException(String message, Throwable cause) {
		super(message, cause);

	}
}
