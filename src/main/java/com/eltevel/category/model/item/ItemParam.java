/*
 * Supplies the item-side lists of period and sort choices, converting each enum constant into a
 * CategoryVO holding its id and constant name, in declaration order. Unlike the album version, the
 * sort list does not depend on channelId.
 */
package com.eltevel.category.model.item;

import com.eltevel.category.model.CategoryVO;
import com.eltevel.category.model.ParamBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ItemParam extends ParamBean
{

    /**
     * Prints each period's name and its bean's value, which for the dated periods is computed at
     * the moment of printing.
     */
    public static void main(String[] args)
    {
        for (final ItemPeriodEnum s : ItemPeriodEnum.values()) {
            System.out.println(s.name());
            System.out.println(s.getValue().getValue());
        }
    }

    @Override
    public List<CategoryVO> preiods() {
        List<CategoryVO> list = new LinkedList<CategoryVO>();
        // Includes 更早, so this gives five entries, one more than the album list.
        for (final ItemPeriodEnum s : ItemPeriodEnum.values()) {
            final CategoryVO status = new CategoryVO();
            status.setId(s.getValue().getId());
            status.setName(s.name());
            list.add(status);
        }
        return list;
    }

    @Override
    public List<CategoryVO> sorts() {
        // Yields all six ItemSortEnum options, ids 1 to 6.
        List<CategoryVO> list = new LinkedList<CategoryVO>();
        for (final ItemSortEnum s : ItemSortEnum.values()) {
            final CategoryVO sort = new CategoryVO();
            sort.setId(s.getValue().getId());
            sort.setName(s.name());
            list.add(sort);
        }
        return list;
    }

    private static final long serialVersionUID = 8157680604230872232L;

    /**
     * Starts at -2, unlike AlbumParam's 0, and is neither MV_显示 nor MV_不显示.
     */
    private Integer mv = -2;

    public static final int MV_显示 = 1;
    public static final int MV_不显示 = 2;

    public Integer getMv() {
        return mv;
    }

    public void setMv(Integer mv) {
        this.mv = mv;
    }

    @Override
    public Map<String, String> currentUrlMap() {
        super.currentUrlMap();
        return urlMap;
    }

    @Override
    public String toString() {
        return "ItemParam_" + super.toString();
    }

}
