/*
 * Contract for a Solr 4 change source: process one date's changes without returning them, and turn
 * Items into update post bodies.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy;

import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.entity.ugc.Item;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public interface Solr4ChangeSourceHandler {
	
	void extractChangeItems(final Date date) throws Exception;
	List<String> makeUpdatePostContent(LinkedList<Item> data,Date date) throws Exception;
	ChangeSourceEnum getChangeSourceEnum();
}
