/*
 * Lists index synchronization modes, each with the string that getMode returns; DELTA_SEPARATED
 * shares its string with ClusterStateEnum.PART_DOWN.
 */
package com.eltevel.s3Interface.mode;

/**
 * 索引同步的方式
 * 
 *
 */
public enum IndexMode {
	ALL("indexAll"), ALL_PART_FIELD("indexAllOfPartField"),DELTA("indexDelta"), DELTA_OPTIMIZE(
			"indexDelta_Optimize"), DELETEALL("deleteAll"),DELTA_EXTRA(
					"indexDelta_extraMisson"),OPTIMIZE_ONLY("optimize_only"), DELTA_SEPARATED("indexDelta_separated");

	private final String mode;

	private IndexMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}
}
