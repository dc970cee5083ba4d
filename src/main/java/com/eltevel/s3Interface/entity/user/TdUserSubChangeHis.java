/*
 * Subscription log row from a per-day table linking a subscriber to the user subscribed to, with a
 * msgType code where UNSUB marks a cancellation.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 订阅日志（td_user_sub_change_his_yyyyMMdd）：toSubUserId 订阅了 subedUserId
 */
public class TdUserSubChangeHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	/** 取消订阅 */
	public static final Integer UNSUB = 2;

	private Integer subedUserId;
	private Integer toSubUserId;
	/**
	 * Boxed Integer; compare with UNSUB.equals(msgType) rather than ==, which tests object
	 * identity.
	 */
	private Integer msgType;

	public Integer getSubedUserId() {
		return subedUserId;
	}

	public void setSubedUserId(Integer subedUserId) {
		this.subedUserId = subedUserId;
	}

	public Integer getToSubUserId() {
		return toSubUserId;
	}

	public void setToSubUserId(Integer toSubUserId) {
		this.toSubUserId = toSubUserId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
}
