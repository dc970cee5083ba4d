/*
 * Reads every album area-code row as a map from column name to value.
 */
package com.eltevel.s3Interface.dao;

import java.util.List;
import java.util.Map;

public interface AlbumAreaCodeDAO {

	/**
	 * 天宫剧集的地区码（表album_area_code）：键albumId、areaCodes（逗号分隔）
	 */
	List<Map<String, Object>> selectAll();
}
