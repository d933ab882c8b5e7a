package com.w2893097678.zaz.utils.areachoese;

import java.util.List;

/**
 * A city (with its areas in sub) or an area (sub absent) of json/citys.json.
 */
public class CityChildren {
    private String id;
    private String name;
    private List<CityChildren> sub;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityChildren> getSub() {
        return sub;
    }

    public void setSub(List<CityChildren> sub) {
        this.sub = sub;
    }
}
