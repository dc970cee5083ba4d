/*
 * Builds album documents for the 天宫 cores by taking the parent helper's document and adding the
 * album's areaCodes from the shared static tgMap. makeDoc calls getAreaCode whenever the map is
 * empty, so the first document of a run triggers one full read of the area code table.
 */
package com.eltevel.s3Interface.cores.support.albumTg;

import com.eltevel.albumtop.client.AlbumInfo;
import com.eltevel.s3Interface.cores.support.album.AlbumCoresHelperImpl;
import com.eltevel.s3Interface.dao.AlbumAreaCodeDAO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.solr.common.SolrInputDocument;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * 天宫剧集（含隐藏剧集）生产Doc的Helper：剧集的Doc加上天宫地区码areaCodes
 */
@Service("albumTgCoresHelperImpl")
public class AlbumTgCoresHelperImpl extends AlbumCoresHelperImpl {
	private static Logger logger = Logger.getLogger("core_album_tg");

	/** 本次索引用的剧集地区码：albumId → areaCodes；每次索引结束时清空，用时为空则重新获取 */
	public static Map<Integer, List<String>> tgMap = new HashMap<>();

	@Resource
	@Qualifier("albumAreaCodeDAOImpl")
	private AlbumAreaCodeDAO albumAreaCodeDAO;

	/**
	 * 重新获取全部剧集的地区码到tgMap
	 */
	public void getAreaCode() {
		// The rows go into a fresh map that is swapped in at the end, so tgMap is never seen
		// half-built.
		Map<Integer, List<String>> map = new HashMap<>();
		try {
			for (Map<String, Object> row : albumAreaCodeDAO.selectAll()) {
				// areaCodes is split on commas and each code is trimmed, e.g. "110000, 120000"
				// gives [110000, 120000]; a null column becomes the single code "null" through
				// String.valueOf.
				map.put(Integer.valueOf(row.get("albumId").toString()),
						Arrays.asList(StringUtils.stripAll(StringUtils.split(String.valueOf(row.get("areaCodes")), ","))));
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return;// 保留上次取到的地区码
		}
		logger.info("getAreaCode: [" + map.size() + "] albums..........................");
		tgMap = map;
	}

	@Override
	protected SolrInputDocument makeDoc(AlbumInfo album, int lastPts, List<String> areaDisabled) {
		SolrInputDocument d = super.makeDoc(album, lastPts, areaDisabled);
		// An empty table leaves tgMap empty, so in that case every call reads the table again.
		if (tgMap.isEmpty()) {
			getAreaCode();
		}
		List<String> areaCodes = tgMap.get(album.getAlbumId());
		// Albums with no area code row get no areaCodes field.
		if (areaCodes != null) {
			d.addField("areaCodes", areaCodes);
		}
		return d;
	}
}
