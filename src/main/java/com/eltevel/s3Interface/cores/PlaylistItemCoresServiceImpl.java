/*
 * Indexes the playlist item core on SolrCloud, where one collection serves as the current search
 * collection and another as the current index collection. The constructor starts with
 * PLAYLIST_ITEM_1 for search and PLAYLIST_ITEM_2 for indexing. init copies configured values into
 * base fields before the base setup runs. Both init and postDoLoadIndexAndSearchCollectionUrl copy
 * the current collection names into static fields of the helper, which does the document work.
 * indexer picks a delete, delta or full pass by IndexMode.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.playlistItem.PlaylistItemCollectionEnum;
import com.eltevel.s3Interface.cores.support.playlistItem.PlaylistItemCoresHelperImpl;
import com.eltevel.s3Interface.cores.support.ugc.ChangeSourceTypeEnum;
import com.eltevel.s3Interface.mode.CoresMode;
import com.eltevel.s3Interface.mode.IndexMode;
import com.eltevel.s3Interface.util.DateUtil;
import com.eltevel.s3Interface.util.SystemUtils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("playlistItemCoresServiceImpl")
public class PlaylistItemCoresServiceImpl extends
		AbstractMultiCloudCoresServiceImpl {
	@Resource
	@Qualifier("playlistItemCoresHelperImpl")
	protected PlaylistItemCoresHelperImpl helper;
	/**
	 * Public static; indexer here only resets them to zero and reports them in its finally block.
	 */
	public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);

	/**
	 * collNameList receives the search collection first and the index collection second; the two
	 * key strings are only assigned here.
	 */
	public PlaylistItemCoresServiceImpl() {
		coresMode = CoresMode.core_playlist_item;
		logName = "core_playlist_item";
		currentSearchCollectionKey = "S3_playlistItem_currentPlaylistItemSearchCollectionKey";
		currentIndexCollectionKey = "S3_playlistItem_currentPlaylistItemIndexCollectionKey";
		currentSearchCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_1
				.getName();
		currentIndexCollection = PlaylistItemCollectionEnum.PLAYLIST_ITEM_2
				.getName();
		collNameList.add(currentSearchCollection);
		collNameList.add(currentIndexCollection);
	}

	@Value("${solr.cloud.playlistItem.zkHost}")
	private String playlistItemHost;
	
	@Value("${forquery.value}")
	private String forPlaylistItemQuery;
	
	@Value("${index.playlistItem}")
	private String forIndexPlaylistItem;
	
	/**
	 * Runs once after injection. zkHost, forQuery and forIndexThisCore are assigned before
	 * super.init() so the base setup sees the configured values. Only after super.init() returns
	 * does the helper get the base's server map, the logger and the current collection names.
	 */
	@PostConstruct
	@Override
	public void init() {
		zkHost = playlistItemHost;
		forQuery = forPlaylistItemQuery;
		forIndexThisCore = forIndexPlaylistItem;
		super.init();
		helper.setCloudCollectionIndexServerMap(cloudCollectionIndexServerMap);
		helper.setLogger(logger);

		PlaylistItemCoresHelperImpl.currentPlaylistItemIndexCollection = currentIndexCollection;
		PlaylistItemCoresHelperImpl.currentPlaylistItemSearchCollection = currentSearchCollection;
	}

	/**
	 * Repeats the copy done at the end of init. Whenever the base calls this hook, the helper's
	 * static collection names are kept equal to this service's current ones.
	 */
	@Override
	protected void postDoLoadIndexAndSearchCollectionUrl() {
		PlaylistItemCoresHelperImpl.currentPlaylistItemIndexCollection = currentIndexCollection;
		PlaylistItemCoresHelperImpl.currentPlaylistItemSearchCollection = currentSearchCollection;
	}

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			SystemUtils.toLogInfo(logger,null,"=================================================================");
			SystemUtils.toLogInfo(logger,null,"PlaylistItemCoresServiceImpl indexer mode("
					+ indexMode.getMode() + ") start"
					+ "................................................");
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);

			try {
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else if (isDelta(indexMode)) {
					try {
						if (indexMode == IndexMode.DELTA_SEPARATED) {
							// DELTA_SEPARATED passes the start and end strings through unchanged,
							// tagged with ChangeSourceTypeEnum.一天多次.
							helper.indexDelta(indexerServer, startTime,
									endTime,ChangeSourceTypeEnum.一天多次);
						} else {
							// Other delta modes default to exactly one day before now; a non-blank
							// startTime replaces that default.
							Date yesterday = DateUtils.addDays(new Date(
									System.currentTimeMillis()), -1);
							if (StringUtils.isNotBlank(startTime))
								yesterday = DateUtil
										.convertStringToDate(startTime);

							helper.indexDelta(indexerServer, yesterday);
						}
					} catch (Exception e) {
						// Logged and swallowed so the summary in the finally block still runs.
						SystemUtils.toLogError(logger,null,e.getMessage(), e);
					}
				} else {
					try {
						helper.indexAll(indexerServer);
					} catch (Exception e) {
						SystemUtils.toLogError(logger,null,e.getMessage(), e);
					}
				}
			} finally {
				// This finally block only logs the counters and the elapsed time; no commit or
				// optimize is issued from this method.
				SystemUtils.toLogInfo(logger,null,"PlaylistItemCoresServiceImpl 删除索引数据总数=["
						+ 删除索引数据总数.get() + "]");
				SystemUtils.toLogInfo(logger,null,"PlaylistItemCoresServiceImpl 更新索引数据总数=["
						+ 更新索引数据总数.get() + "]");
				SystemUtils.toLogInfo(logger,null,"PlaylistItemCoresServiceImpl TotalTime:["
						+ SystemUtils.getItemTotalTime(System
								.currentTimeMillis() - time) + "]");
				SystemUtils.toLogInfo(logger,null,"=================================================================");
				SystemUtils.toLogInfo(logger,null,"=================================================================");
				SystemUtils.toLogInfo(logger,null,"                                                           ");
			}
		} catch (Exception e) {
			// A deleteByQuery failure arrives here after the finally block has already logged the
			// summary.
			SystemUtils.toLogError(logger,null,e.getMessage(), e);
		}
	}
}
