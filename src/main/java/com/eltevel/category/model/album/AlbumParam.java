/*
 * Supplies the album-side lists of period and sort choices, converting enum constants into
 * CategoryVO entries of id and constant name in declaration order. The sort list depends on the
 * inherited channelId, while the period list is computed fresh on each call because the period
 * enum builds its values on demand.
 */
package com.eltevel.category.model.album;

import com.eltevel.category.model.CategoryVO;
import com.eltevel.category.model.ParamBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumParam extends ParamBean {

    public static void main(String[] args) {
    }

    /**
     * Each getValue() call here runs the constant's supplier, so the ids are read from freshly
     * built beans; for 全部 the id comes from a bean built with -2.
     */
    @Override
    public List<CategoryVO> preiods() {
        List<CategoryVO> list = new LinkedList<CategoryVO>();
        for (final AlbumPeriodEnum s : AlbumPeriodEnum.values()) {
            final CategoryVO status = new CategoryVO();
            status.setId(s.getValue().getId());
            status.setName(s.name());
            list.add(status);
        }
        return list;
    }

    /**
     * A null channelId, or any channel other than 31, falls through to the default AlbumSortEnum
     * list; both branches yield four entries.
     */
    @Override
    public List<CategoryVO> sorts() {
        List<CategoryVO> list = new LinkedList<CategoryVO>();
        // channel 31 uses its own sort fields
        if (channelId != null && channelId.intValue() == 31) {
            for (final AlbumZYSortEnum s : AlbumZYSortEnum.values()) {
                final CategoryVO sort = new CategoryVO();
                sort.setId(s.getValue().getId());
                sort.setName(s.name());
                list.add(sort);
            }
        } else {
            for (final AlbumSortEnum s : AlbumSortEnum.values()) {
                final CategoryVO sort = new CategoryVO();
                sort.setId(s.getValue().getId());
                sort.setName(s.name());
                list.add(sort);
            }
        }
        return list;
    }

    private static final long serialVersionUID = 8157680604230872232L;

    /**
     * Starts at 0, which is neither MV_显示 nor MV_不显示.
     */
    private Integer mv = 0;

    public static final int MV_显示 = 1;
    public static final int MV_不显示 = 2;

    public Integer getMv() {
        return mv;
    }

    public void setMv(Integer mv) {
        this.mv = mv;
    }

    /**
     * Runs the parent's version first and returns the inherited urlMap field instead of the
     * parent's return value, so the result is whatever that call leaves in urlMap.
     */
    @Override
    public Map<String, String> currentUrlMap() {
        super.currentUrlMap();
        return urlMap;
    }

    /**
     * The prefix keeps album parameters distinguishable from item parameters, whose toString uses
     * "ItemParam_".
     */
    @Override
    public String toString() {
        return "AlbumParam_" + super.toString();
    }

}
