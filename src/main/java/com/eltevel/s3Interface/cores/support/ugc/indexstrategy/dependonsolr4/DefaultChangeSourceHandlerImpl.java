/*
 * Base class for change-source handlers that turn changed items into update batches and put them
 * on the shared one-day delta queues in UgcQueueUtils. After injection, each subclass registers
 * itself with the change-source factory under the enum its constructor sets. Subclasses then build
 * content and pass it to one of two enqueue methods. Each of those waits while its target queue
 * holds more than 500 entries, then adds the list as one JSON string. The default extract and
 * content methods do nothing or return null, so a subclass overrides what it uses.
 */
package com.eltevel.s3Interface.cores.support.ugc.indexstrategy.dependonsolr4;

import com.eltevel.itemviewsrv.client.ItemAPIClient;
import com.eltevel.s3Interface.cores.UGCCoresServiceImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceEnum;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.cores.support.ugc.DefaultUGCCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.DependOnSolr4ChangeSourceFactory;
import com.eltevel.s3Interface.cores.support.ugc.Solr4UpdateXmlBuilder;
import com.eltevel.s3Interface.cores.support.ugc.UgcQueueUtils;
import com.eltevel.s3Interface.entity.ugc.Item;
import com.eltevel.s3Interface.util.SystemUtils;
import com.eltevel.utils.json.JsonTool;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.redis.core.RedisTemplate;

public abstract class DefaultChangeSourceHandlerImpl<K, V> implements DependOnSolr4ChangeSourceHandler<K, V> {

	private static Logger logger = Logger.getLogger("core_ugc");

	public LinkedList<Integer> changeItemIds = new LinkedList<Integer>();

	@Resource
	@Qualifier("redisTemplate")
	protected RedisTemplate redisTemplate;

	@Resource
	@Qualifier("dependOnSolr4ChangeSourceFactoryImpl")
	protected DependOnSolr4ChangeSourceFactory changeSourceFactory;

	/**
	 * Set by each subclass constructor and used both as the factory registration key and as a
	 * label in log lines; if a subclass leaves it null, the getName call in init throws and the
	 * error is only logged.
	 */
	protected ChangeSourceEnum changeSourceEnum;

	@Resource
	protected ItemAPIClient itemAPIClient;

	@Resource
	@Qualifier("uGCCoresHelper")
	protected DefaultUGCCoresHelperImpl helper;

	/**
	 * Runs after dependency injection, which is after the subclass constructor has set
	 * changeSourceEnum. A failure is logged and not rethrown, so the bean still starts but may be
	 * unregistered.
	 */
	@PostConstruct
	public void init() {
		try {
			changeSourceFactory.registerService(changeSourceEnum, this);
			logger.info("dependOnSolr4ChangeSourceFactoryImpl "
					+ changeSourceEnum.getName() + " is registered...............................");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}


	/**
	 * Default yields null, so callers of a subclass that does not override this must not expect a
	 * list.
	 */
	@Override
	public List<String> makeUpdatePostContent(LinkedList<Item> ciList, Date date) throws Exception {
		return null;
	}

	@Override
	public ChangeSourceEnum getChangeSourceEnum() {
		return changeSourceEnum;
	}

	/**
	 * Throttles before enqueuing: if the first size read fails, queueSize stays 0 and the content
	 * is added at once. While the size is above 500, the size is re-read every 5 seconds, and a
	 * failed re-read keeps the last value. For example, sizes 620 then 480 mean one 5-second wait,
	 * then the add. An interrupt restores the flag, leaves the loop and still enqueues.
	 */
	protected void putContentToRedis4OneDayDelta(
			List<String> contentList, ChangeSourceEnum changeSourceEnum) {
		long queueSize = 0;
		try {
			queueSize = UgcQueueUtils.一天一次增量列表Queue.size();
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		while (queueSize > 500) {
			try {
				queueSize = UgcQueueUtils.一天一次增量列表Queue.size();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
			}
			UGCCoresServiceImpl.toLogInfo(
					ChangeSourceTypeEnum.一天一次_A,
					"putContentToRedis4OneDayDelta [" + changeSourceEnum
							+ "] radisSize: [" + queueSize + "]......");
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
				Thread.currentThread().interrupt();
				break;
			}
		}

		// The whole list becomes a single queue entry holding a JSON array of strings.
		UgcQueueUtils.add2Queue(
				UgcQueueUtils.一天一次增量列表Queue,
				JsonTool.writeValueAsString(contentList));
	}

	/**
	 * Same wait-then-add logic as putContentToRedis4OneDayDelta, but against the 4All queue, and
	 * it carries item ids instead of built content.
	 */
	protected void putContentToRedis4OneDayDelta2(
			List<Integer> itemIdList, ChangeSourceEnum changeSourceEnum) {
		long queueSize = 0;
		try {
			queueSize = UgcQueueUtils.一天一次增量列表4AllQueue.size();
		} catch (Exception e) {
			UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
		}
		while (queueSize > 500) {
			try {
				queueSize = UgcQueueUtils.一天一次增量列表4AllQueue.size();
			} catch (Exception e) {
				UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
			}
			UGCCoresServiceImpl.toLogInfo(
					ChangeSourceTypeEnum.一天一次_A,
					"putContentToRedis4OneDayDelta2 [" + changeSourceEnum
							+ "] radisSize: [" + queueSize + "]......");
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				UGCCoresServiceImpl.toLogError(ChangeSourceTypeEnum.一天一次_A, null, e);
				Thread.currentThread().interrupt();
				break;
			}
		}
		UgcQueueUtils.add2Queue(
				UgcQueueUtils.一天一次增量列表4AllQueue,
				JsonTool.writeValueAsString(itemIdList));
	}

	/**
	 * 指定索引Document基本信息
	 */
	protected void itemBasicInfo2Xml(Solr4UpdateXmlBuilder xml,
			com.eltevel.itemviewsrv.model.Item remoteItem) {
		SystemUtils.itemBasicInfo2Xml(xml, remoteItem);
	}

	/**
	 * No-op defaults; a subclass that does not override them extracts nothing.
	 */
	@Override
	public void extractChangeItems(Date date) throws Exception {

	}

	@Override
	public void extractChangeItems(Date startDateTime, Date endDateTime)
			throws Exception {

	}



}
