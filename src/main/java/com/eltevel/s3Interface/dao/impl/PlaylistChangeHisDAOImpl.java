/*
 * Binds the shared condition DAO to td_playlist_change_his, passing id and user_id as the column
 * arguments the base class takes.
 */
package com.eltevel.s3Interface.dao.impl;

import com.eltevel.s3Interface.dao.PlaylistChangeHisDAO;
import com.eltevel.s3Interface.entity.playlist.TdPlaylistChangeHis;

import org.springframework.stereotype.Repository;

@Repository
public class PlaylistChangeHisDAOImpl extends ConditionDAOImpl<TdPlaylistChangeHis> implements PlaylistChangeHisDAO {

	public PlaylistChangeHisDAOImpl() {
		super(TdPlaylistChangeHis.class, "td_playlist_change_his", "id", "user_id");
	}
}
