/*
 * An unchecked exception type whose four constructors only forward an optional message and cause
 * to RuntimeException, so callers need not declare it.
 */
package com.eltevel.s3Interface.exception;

public class S3Exception extends RuntimeException{
	private static final long serialVersionUID = 3583566093089790852L;

	public S3Exception() {
		super();

	}

	public S3Exception(String s) {
		super(s);

	}

	public S3Exception(Throwable cause) {
		super(cause);

	}

	public S3Exception(String message, Throwable cause) {
		super(message, cause);

	}

}
