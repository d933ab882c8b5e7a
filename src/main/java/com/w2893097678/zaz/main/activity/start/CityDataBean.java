/*
 * Read-only node of the region tree, filled by Gson straight into its fields since there are no
 * setters; walking sub reaches each lower level.
 */
package com.w2893097678.zaz.main.activity.start;

import java.util.List;

/**
 * assets/json/citys.json 的一级地区（Gson），省、市、区三级同一结构，下级在 sub。
 */
public class CityDataBean {
    private String id;
    private String name;
    private String regioncode;
    /**
     * Stays null when the JSON node has no sub key, so check before descending.
     */
    private List<CityDataBean> sub;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getRegioncode() { return regioncode; }
    public List<CityDataBean> getSub() { return sub; }
}
