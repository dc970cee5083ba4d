/*
 * Gives each category kind a key base of its value times 1,000,000, and 生成categoryId adds a
 * per-kind id to that base so keys of different kinds land in separate ranges.
 */
package com.eltevel.category.model.album;

/**
 * 专辑分类类型区分
 */
public enum CategoryTypeEnum {
    各分类主键_地区(1),
    各分类主键_类型(2),
    各分类主键_年代(3),
    各分类主键_清晰度(4),
    各分类主键_状态(5),
    各分类主键_版本(6),
    各分类主键_出品_制作公司(7),;

    private final int value;

    /**
     * 生成一用于区分不同分类的id
     * 
     * @param categoryId
     */
    public int 生成categoryId(int categoryId) {
        // For 各分类主键_类型 (value 2) and categoryId 15 this gives 2,000,015; kinds stay apart only
        // while categoryId is between 0 and 999,999.
        return getId() + categoryId;
    }

    /**
     * 分类类型主键基数
     * 
     * @return 例如1*100W
     */
    public int getId() {
        return value * 1000000;
    }

    private CategoryTypeEnum(int value) {
        this.value = value;

    }

    public int getValue() {
        return value;
    }
}
