/*
 * Adds to CoresService an indexer that takes a time window and a ChangeSourceTypeEnum source type.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.mode.IndexMode;

public interface UGCCoresService extends CoresService {

	/**
	 * 索引
	 */
	public void indexer(IndexMode indexMode, String startTime, String endTime, ChangeSourceTypeEnum sourceType);

}
