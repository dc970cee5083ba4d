/*
 * Album pay types, each holding a fixed numeric code returned by getType.
 */
package com.eltevel.s3Interface.entity.album;

/**
 * 剧集付费类型（索引字段payTypes）
 */
public enum PayTypeEnum {
	免费(0), 付费(1), 可点播(2), 可包月(3);

	private final Integer type;

	private PayTypeEnum(Integer type) {
		this.type = type;
	}

	public Integer getType() {
		return type;
	}
}
