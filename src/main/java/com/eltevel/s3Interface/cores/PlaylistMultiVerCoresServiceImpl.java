/*
 * Indexes playlist data into a Solr cloud setup that keeps two collections, one for search and one
 * for indexing, and passes full or delta loads to a helper. The constructor sets the starting pair
 * and the key names, and init passes the injected host and query settings to the superclass before
 * calling its init. After that, init gives the helper the server map, the logger and the current
 * pair. indexer resets two shared counters, runs the chosen mode, and logs the counts and elapsed
 * time whatever the outcome.
 */
package com.eltevel.s3Interface.cores;

import com.eltevel.s3Interface.cores.support.playlist.PlaylistCollectionEnum;
import com.eltevel.s3Interface.cores.support.playlist.PlaylistMultiVerCoresHelperImpl;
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
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 播单索引
 * 
 */
@Service("playlistMultiVerCoresServiceImpl")
public class PlaylistMultiVerCoresServiceImpl extends AbstractMultiCloudCoresServiceImpl {
	private static Logger logger = Logger.getLogger("core_playlist");
	@Resource
	@Qualifier("playlistMultiVerCoresHelperImpl")
	protected PlaylistMultiVerCoresHelperImpl helper;

	/**
	 * Search starts on PLAYLIST_1 and indexing on PLAYLIST_2, and both names go into collNameList
	 * so the superclass knows the full set it can switch between.
	 */
	public PlaylistMultiVerCoresServiceImpl() {
		this.coresMode = CoresMode.core_playlist;
		this.logName = "core_playlist";
		this.currentSearchCollectionKey = "S3_playlist_currentPlaylistSearchCollectionKey";
		this.currentIndexCollectionKey = "S3_playlist_currentPlaylistIndexCollectionKey";
		this.currentSearchCollection = PlaylistCollectionEnum.PLAYLIST_1.getName();
		this.currentIndexCollection = PlaylistCollectionEnum.PLAYLIST_2.getName();
		this.collNameList.add(currentSearchCollection);
		this.collNameList.add(currentIndexCollection);
	}

	@Value("${solr.cloud.playlist.zkHost}")
	private String playlistHost;

	@Value("${forquery.value}")
	private String forPlaylistQuery;

	@Value("${index.playlist}")
	private String forIndexPlaylist;

	/**
	 * The three injected values are assigned before super.init() runs, so they are already set
	 * while it works. The helper is given the server map only after that call returns.
	 */
	@Override
	@PostConstruct
	public void init() {
		zkHost = playlistHost;
		forQuery = forPlaylistQuery;
		forIndexThisCore = forIndexPlaylist;
		super.init();
		helper.setCloudCollectionIndexServerMap(cloudCollectionIndexServerMap);
		helper.setLogger(logger);
		// The helper keeps the current pair in static fields, so every helper instance reads the
		// same pair.
		PlaylistMultiVerCoresHelperImpl.currentPlaylistIndexCollection = currentIndexCollection;
		PlaylistMultiVerCoresHelperImpl.currentPlaylistSearchCollection = currentSearchCollection;
	}

	/**
	 * Copies the current pair into the helper's static fields again, as init does, so the helper
	 * follows any later change the superclass makes to these fields.
	 */
	@Override
	protected void postDoLoadIndexAndSearchCollectionUrl() {
		PlaylistMultiVerCoresHelperImpl.currentPlaylistIndexCollection = currentIndexCollection;
		PlaylistMultiVerCoresHelperImpl.currentPlaylistSearchCollection = currentSearchCollection;

	}

	/**
	 * These counters are static and atomic, so all threads share them. indexer resets both to zero
	 * at the start of each run and prints them in its finally block.
	 */
	public static AtomicInteger 更新索引数据总数 = new AtomicInteger(0);
	public static AtomicInteger 删除索引数据总数 = new AtomicInteger(0);

	@Override
	public void indexer(IndexMode indexMode, String startTime, String endTime) {
		try {
			SystemUtils.toLogInfo(logger, null, "=================================================================");
			SystemUtils.toLogInfo(logger, null, "PlaylistCoresServiceImpl indexer mode(" + indexMode.getMode() + ") start................................................");
			long time = System.currentTimeMillis();
			更新索引数据总数.set(0);
			删除索引数据总数.set(0);
			try {
				// A delete-all run removes every document with the match-all query "*:*" and
				// indexes nothing.
				if (indexMode == IndexMode.DELETEALL) {
					indexerServer.deleteByQuery("*:*");
				} else {
					boolean isDelta = isDelta(indexMode);
					if (isDelta) {
						try {
							// DELTA_SEPARATED passes the raw start and end strings through. Every
							// other delta mode uses a single start date.
							if (indexMode == IndexMode.DELTA_SEPARATED) {
								helper.indexDelta(indexerServer, startTime, endTime);
							} else {
								// The default start is this moment minus one day. A non-blank
								// startTime replaces it, so a blank startTime at 12:00 indexes
								// changes since 12:00 the day before.
								Date yesterday = org.apache.commons.lang.time.DateUtils.addDays(new Date(System.currentTimeMillis()), -1);
								if (StringUtils.isNotBlank(startTime)) {
									yesterday = DateUtil.convertStringToDate(startTime);
								}
								helper.indexDelta(indexerServer, yesterday);
							}
						} catch (Exception e) {
							SystemUtils.toLogError(logger, null, e.getMessage(), e);
						}
					} else {
						try {
							helper.indexAll(indexerServer);
						} catch (Exception e) {
							SystemUtils.toLogError(logger, null, e.getMessage(), e);
						}
					}
				}
			} finally {
				SystemUtils.toLogInfo(logger, null, "PlaylistCoresServiceImpl 删除索引数据总数=[" + 删除索引数据总数.get() + "]");
				SystemUtils.toLogInfo(logger, null, "PlaylistCoresServiceImpl 更新索引数据总数=[" + 更新索引数据总数.get() + "]");
				SystemUtils.toLogInfo(logger, null, "PlaylistCoresServiceImpl TotalTime:[" + SystemUtils.getItemTotalTime(System.currentTimeMillis() - time) + "]");
				SystemUtils.toLogInfo(logger, null, "=================================================================");
				SystemUtils.toLogInfo(logger, null, "=================================================================");
				SystemUtils.toLogInfo(logger, null, "                                                           ");
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
