/*
 * Serializable UGC video result type that holds only serialVersionUID.
 */
package com.eltevel.s3Interface.client.returnmodel.ugc;

import java.io.Serializable;

/**
 * UGC视频返回模型
 */
public class S3UGCItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
