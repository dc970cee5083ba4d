/*
 * Message log row from a per-day table, holding the target user and a msgType code, where DEL
 * marks a deleted message.
 */
package com.eltevel.s3Interface.entity.user;

import com.eltevel.s3Interface.entity.ConditionBean;

/**
 * 给用户留言的日志（td_user_msg_change_his_yyyyMMdd）：tarUserId 收到留言的用户
 */
public class TdUserMsgChangeHis extends ConditionBean {
	private static final long serialVersionUID = 1L;

	/** 删除留言 */
	public static final Integer DEL = 2;

	private Integer tarUserId;
	/**
	 * Boxed Integer; test for deletion with DEL.equals(msgType), since == compares object
	 * identity.
	 */
	private Integer msgType;

	public Integer getTarUserId() {
		return tarUserId;
	}

	public void setTarUserId(Integer tarUserId) {
		this.tarUserId = tarUserId;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}
}
