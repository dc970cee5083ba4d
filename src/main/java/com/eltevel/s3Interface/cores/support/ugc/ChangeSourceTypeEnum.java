/*
 * Run types of the index; getName returns the constant's Java name unchanged.
 */
package com.eltevel.s3Interface.cores.support.ugc;

/**
 * 索引变化源的运行类型
 */
public enum ChangeSourceTypeEnum {
	一天一次_A, 一天一次_B, 一天多次, 全量索引, 自定义增量;

	public String getName() {
		return name();
	}
}
