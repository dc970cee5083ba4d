package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;

/**
 * 豆单变化日志，天表 td_playlist_change_his_yyyyMMdd
 */
public interface PlaylistChangeHisDAO extends ConditionDAO<TdPlaylistChangeHis> {
}
