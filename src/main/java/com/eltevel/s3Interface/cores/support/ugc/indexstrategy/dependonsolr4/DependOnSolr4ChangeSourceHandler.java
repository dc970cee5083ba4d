/*
 * Contract for handlers that extract changed items over a start/end window and load per-item
 * change data as a map from K to V. It extends Solr4ChangeSourceHandler, which declares the
 * single-date extract and content methods the implementations override.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.s3Interface.cores.support.ugc.indexstrategy.Solr4ChangeSourceHandler;
import com.eltevel.s3Interface.entity.ugc.Item;

import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

public interface DependOnSolr4ChangeSourceHandler<K, V> extends Solr4ChangeSourceHandler {

	/**
	 * 提取变化数据
	 * @param startDateTime
	 * @param endDateTime
	 * @throws Exception
	 */
	void extractChangeItems(Date startDateTime, Date endDateTime) throws Exception;

	/**
	 * 按视频获取变化的数据
	 */
	Map<K, V> getChangeData(LinkedList<Item> changeItems) throws Exception;

}
