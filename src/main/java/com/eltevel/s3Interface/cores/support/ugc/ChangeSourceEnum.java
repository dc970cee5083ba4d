/*
 * Lists each index change source with the run types it takes part in, fixed at construction as an
 * unmodifiable list in argument order.
 */
package com.eltevel.s3Interface.cores.support.ugc;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * 索引变化源，及其所属的运行类型
 */
public enum ChangeSourceEnum {
	itemChangeHis(ChangeSourceTypeEnum.一天多次, ChangeSourceTypeEnum.一天一次_A),
	category(ChangeSourceTypeEnum.一天多次, ChangeSourceTypeEnum.一天一次_A),
	comment(ChangeSourceTypeEnum.一天一次_A),
	dig(ChangeSourceTypeEnum.一天一次_A),
	itemQualityScore(ChangeSourceTypeEnum.一天一次_A),
	/**
	 * label is the only source in the 一天一次_B run, and it is in no other run type.
	 */
	label(ChangeSourceTypeEnum.一天一次_B),
	playtimes(ChangeSourceTypeEnum.一天一次_A),
	recommendItem(ChangeSourceTypeEnum.一天多次, ChangeSourceTypeEnum.一天一次_A),
	repaste(ChangeSourceTypeEnum.一天一次_A),
	score(ChangeSourceTypeEnum.一天多次, ChangeSourceTypeEnum.一天一次_A);

	private final Collection<ChangeSourceTypeEnum> changeSourceTypeBelongedTo;

	/**
	 * The varargs array is wrapped, so callers of getChangeSourceTypeBelongedTo get a read-only
	 * view and cannot alter the mapping.
	 */
	ChangeSourceEnum(ChangeSourceTypeEnum... types) {
		this.changeSourceTypeBelongedTo = Collections.unmodifiableList(Arrays.asList(types));
	}

	public String getName() {
		return name();
	}

	public Collection<ChangeSourceTypeEnum> getChangeSourceTypeBelongedTo() {
		return changeSourceTypeBelongedTo;
	}
}
