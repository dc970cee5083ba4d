/*
 * Paged query of album partner rows, with skip and max giving the offset and row count.
 */
package com.eltevel.s3Interface.dao;

import com.eltevel.s3Interface.entity.album.AlbumPartner;

import java.util.List;

public interface AlbumPartnerDAO {

	/**
	 * album_partner的记录；条件（非空时）：albumIds、修改时间段、policyIds（一个策略id，在逗号分隔的policy_ids中）
	 */
	List<AlbumPartner> selectByCondition(AlbumPartner ap, int skip, int max);
}
