/*
 * Row of a daily share table recording one user sharing one video, also usable as a query
 * condition through UgcCondition.
 */
package com.eltevel.s3Interface.cores.support.ugc.model;

import com.eltevel.s3Interface.entity.ugc.UgcCondition;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * td_share_change_his_yyyyMMdd：用户分享视频的记录；memo为JSON {"shareContent":..}
 */
public class TdShareChangeHis extends UgcCondition {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer itemId;
	private Integer userId;
	/**
	 * Raw JSON text holding the share content; nothing here parses it.
	 */
	private String memo;
	private Date createTime;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getItemId() { return itemId; }
	public void setItemId(Integer itemId) { this.itemId = itemId; }
	public Integer getUserId() { return userId; }
	public void setUserId(Integer userId) { this.userId = userId; }
	public String getMemo() { return memo; }
	public void setMemo(String memo) { this.memo = memo; }
	public Date getCreateTime() { return createTime; }
	public void setCreateTime(Date createTime) { this.createTime = createTime; }

	@Override
	public String toString() {
		// Prints every field by reflection, the full memo text included.
		return ToStringBuilder.reflectionToString(this);
	}
}
