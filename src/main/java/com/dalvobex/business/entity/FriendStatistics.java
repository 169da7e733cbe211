/*
 * Holds counts grouped by type, by two company lists and by tag; the three grouped lists share
 * StatisticsType and keep every count as a String. Lists start empty, getters return the stored
 * list itself and setters replace it.
 */
package com.dalvobex.business.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计信息
 */
public class FriendStatistics {
    private List<StatisticsType> type = new ArrayList<StatisticsType>();
    private List<StatisticsType> pcomp = new ArrayList<StatisticsType>();
    private List<StatisticsType> acomp = new ArrayList<StatisticsType>();
    private List<LabelTag> tag = new ArrayList<LabelTag>();

    public List<LabelTag> getTag() {
        return tag;
    }

    public void setTag(List<LabelTag> tag) {
        this.tag = tag;
    }

    public List<StatisticsType> getPcomp() {
        return pcomp;
    }

    public void setPcomp(List<StatisticsType> pcomp) {
        this.pcomp = pcomp;
    }

    public List<StatisticsType> getAcomp() {
        return acomp;
    }

    public void setAcomp(List<StatisticsType> acomp) {
        this.acomp = acomp;
    }

    public List<StatisticsType> getType() {
        return type;
    }

    public void setType(List<StatisticsType> type) {
        this.type = type;
    }

    /**
     * Non-static, so an instance needs an enclosing FriendStatistics; LabelTag below is static and
     * needs none.
     */
    public class StatisticsType {
        /**
         * 公司名称
         */
        public String company;
        /**
         * 类型
         */
        public String type;
        /**
         * 数量
         */
        public String c;
    }

    public static class LabelTag {
        /**
         * 标签名称
         */
        public String tag;
        /**
         * 数量
         */
        public String c;
    }
}
