/*
 * Defines five person category kinds, each with a field name from getS3Field and an id base of
 * value times one million; 生成categoryId adds that base and getOriginalCategoryId subtracts it.
 */
package com.eltevel.category.model.person;

public enum PersonCategoryTypeEnum {

	各分类主键_性别(1) {
		public String getS3Field() {
			return "gender";
		}
	},
	各分类主键_地区(2) {
		public String getS3Field() {
			return "region";
		}
	},
	各分类主键_职业(3) {
		public String getS3Field() {
			return "jobIds";
		}
	},
	各分类主键_星座(4) {
		public String getS3Field() {
			return "constellation";
		}
	},
	各分类主键_首字母(5) {
		public String getS3Field() {
			return "initials";
		}
	},;

	private final int value;

	public int 生成categoryId(int categoryId) {
		return getId() + categoryId;
	}
	public int getOriginalCategoryId(int categoryId) {
		return categoryId - getId();
	}
	public int getId(){
		// Example: 各分类主键_地区 has value 2, so base 2000000, and raw id 15 maps to 2000015 and back.
		return value * 1000000;
	}

	PersonCategoryTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
    
	public String getS3Field() {
		return null;
	}
}
