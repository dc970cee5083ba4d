/*
 * Three constants map the integer values 1, 2 and 3 to display names returned by their own getName
 * overrides; the base getName returns null.
 */
package com.eltevel.s3Interface.entity.cate.support;

public enum CategoryAlbumTypeEnum {
	各分类主键_地区(1) {
		public String getName() {
			return "地区";
		}
	},
	各分类主键_类型(2) {
		public String getName() {
			return "类型";
		}
	},
	各分类主键_年代(3) {
		public String getName() {
			return "年代";
		}
	}
	;
	private final int value;
	
	public String getName() {
		return null;
	}
	
	private CategoryAlbumTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
