/*
 * Lists index cluster states; PART_DOWN carries the same string as IndexMode.DELTA_SEPARATED.
 */
package com.eltevel.s3Interface.mode;

/**
 * 集群当前的状态，针对的是索引集群
 * 
 *
 */
public enum ClusterStateEnum {
	OK("ok"), DOWN("down"),PART_DOWN("indexDelta_separated");

	private final String state;

	private ClusterStateEnum(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}
}
