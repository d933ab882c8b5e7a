package com.w2893097678.zaz.utils.areachoese;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of json/citys.json: {id, name, sub: [city {id, name, sub: [area {id, name}]}]}.
 */
public class CityParent implements IPickerViewData {
    private String id;
    private String name;
    private List<CityChildren> sub;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityChildren> getSub() {
        return sub;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
