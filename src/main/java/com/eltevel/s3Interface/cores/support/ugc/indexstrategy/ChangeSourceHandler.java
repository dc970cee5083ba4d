/*
 * Contract for a change source: collect one date's change records keyed by integer id, turn a list
 * of ids into Item objects for that date, and name the source.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy;

import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.entity.ugc.S3ChangeItem;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface ChangeSourceHandler {
	Map<Integer,S3ChangeItem> extractChangeItems(final Date date) throws Exception;
	List<Item> handleChangeItems(LinkedList<Integer> changeItems,final Date date) throws Exception;
	ChangeSourceEnum getChangeSourceEnum();
}
