/*
 * Loads a province, city and area tree from the asset json/citys.json when an instance is built.
 * It flattens the names into three nested string lists indexed in step with that tree, for the
 * picker's three wheels. The user's choice is reported through the ChoessPick callback from
 * setPick as "province-city-area" text plus ids or names. The two overloads that take start
 * positions also pass picker dismissal on to the listener from setListener. Both callbacks are
 * read when the event happens, so setting one after show still takes effect.
 */
package com.w2893097678.zaz.utils.areachoese;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.w2893097678.zaz.utils.areachoese.view.GetJsonDataUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class AreaChoessUtil {
    private Context context;
    /**
     * One cached instance is shared app-wide. getInstance replaces it whenever a different Context
     * asks, and it holds that Context until then.
     */
    static AreaChoessUtil instance;
    /**
     * The three lists must stay aligned: options2ItemStr.get(i).get(j) is the name of city j in
     * province i, and options3ItemStr.get(i).get(j).get(k) is the name of area k. The selection
     * handlers index the tree and these lists with the same positions.
     */
    private ArrayList<CityParent> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2ItemStr = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3ItemStr = new ArrayList<>();
    /**
     * Only the showPickerView(int, int) and showAddressPickerView overloads forward dismissal to
     * this listener.
     */
    private BasePickerView.Listener listener;
    ChoessPick choessPick;

    public AreaChoessUtil(Context context) {
        this.context = context;
        // The asset is read and parsed synchronously on the calling thread each time an instance
        // is created.
        initJsonData();
    }

    /**
     * Lazy and unsynchronized. A call from another Context gets a new instance, so pickers show on
     * the calling screen.
     */
    public static AreaChoessUtil getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AreaChoessUtil(context);
        }
        return instance;
    }

    public ArrayList<CityParent> getlist() {
        // This returns the live list the pickers use, not a copy, so changes the caller makes show
        // up in later pickers.
        return options1Items;
    }


    public interface Listener {
        void dismiss();
    }

    public void setPick(ChoessPick pick) {
        this.choessPick = pick;
    }

    public interface ChoessPick {
        void getData(String text, String province, String city, String area);
    }

    public void showPickerView() {        //弹出城市选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-" + options2ItemStr.get(options1).get(options2)
                        + "-" + options3ItemStr.get(options1).get(options2).get(options3);
                // This overload reports ids. For a city that had no areas, the area is the
                // placeholder entry, whose id initJsonData never sets.
                String province = options1Items.get(options1).getId();
                String city = options1Items.get(options1).getSub().get(options2).getId();
                String area = options1Items.get(options1).getSub().get(options2).getSub().get(options3).getId();

                if (choessPick != null) {
                    choessPick.getData(tx, province, city, area);
                }

            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The three lists must be set before show, because they supply every wheel's content.
        pvOptions.setPicker(options1Items, options2ItemStr, options3ItemStr);
        pvOptions.show();
    }

    public void showPickerView(int pCount, int cCount) {        //弹出城市选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-" + options2ItemStr.get(options1).get(options2)
                        + "-" + options3ItemStr.get(options1).get(options2).get(options3);

                String province = options1Items.get(options1).getId();
                String city = options1Items.get(options1).getSub().get(options2).getId();
                String area = options1Items.get(options1).getSub().get(options2).getSub().get(options3).getId();

                if (choessPick != null) {
                    choessPick.getData(tx, province, city, area);
                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The listener field is read when the picker closes, not when this is called.
        pvOptions.setListener(new BasePickerView.Listener() {
            @Override
            public void dismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        pvOptions.setPicker(options1Items, options2ItemStr, options3ItemStr);
        // The picker opens on province pCount and city cCount of that province, and the area wheel
        // always starts at 0.
        pvOptions.setSelectOptions(pCount, cCount, 0);
        pvOptions.show();
    }


    public void showAddressPickerView(int pCount, int cCount) {        //弹出城市选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "-" + options2ItemStr.get(options1).get(options2)
                        + "-" + options3ItemStr.get(options1).get(options2).get(options3);

                // This variant reports names instead of ids, while the tx text is built the same
                // way as in the other overloads.
                String province = options1Items.get(options1).getName();
                String city = options1Items.get(options1).getSub().get(options2).getName();
                String area = options1Items.get(options1).getSub().get(options2).getSub().get(options3).getName();

                if (choessPick != null) {
                    choessPick.getData(tx, province, city, area);
                }
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setListener(new BasePickerView.Listener() {
            @Override
            public void dismiss() {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        pvOptions.setPicker(options1Items, options2ItemStr, options3ItemStr);
        pvOptions.setSelectOptions(pCount, cCount, 0);
        pvOptions.show();
    }


    public void setListener(BasePickerView.Listener listener) {
        this.listener = listener;
    }


    public void initJsonData() {
        String JsonData = new GetJsonDataUtil().getJson(context, "json/citys.json");//获取assets目录下的json文件数据
        // If parsing fails, this is an empty or partial list, and the pickers then show only what
        // was parsed.
        ArrayList<CityParent> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         *
         */
        options1Items = jsonBean;

        // Each province adds exactly one entry to options2ItemStr and one to options3ItemStr, at
        // index i, which keeps the lists aligned with options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityListStr = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaListStr = new ArrayList<>();//该省的所有地区列表（第三级）

            // Every province must have a non-null city list, or getSub().size() throws here.
            for (int c = 0; c < jsonBean.get(i).getSub().size(); c++) {
                ArrayList<CityChildren> City_AreaList = new ArrayList<>();
                String CityNamestr = jsonBean.get(i).getSub().get(c).getName();
                CityListStr.add(CityNamestr);
                ArrayList<String> City_AreaListstr = new ArrayList<>();//该市的地区列表

                // A city with null or empty areas gets one "" entry (in its tree too, with no id),
                // so the third wheel always has an index 0; its picker text then ends in "-".
                if (jsonBean.get(i).getSub().get(c).getSub() == null
                        || jsonBean.get(i).getSub().get(c).getSub().size() == 0) {

                    CityChildren CityName1 = new CityChildren();
                    CityName1.setName("");
                    City_AreaList.add(CityName1);
                    jsonBean.get(i).getSub().get(c).setSub(City_AreaList);
                    City_AreaListstr.add("");
                } else {
                    // Area names are copied in tree order, so index d in the string list names the
                    // same entry as index d in the tree.
                    for (int d = 0; d < jsonBean.get(i).getSub().get(c).getSub().size(); d++) {
                        CityChildren AreaName = jsonBean.get(i).getSub().get(c).getSub().get(d);
                        City_AreaListstr.add(AreaName.getName());
                    }

                }
                Province_AreaListStr.add(City_AreaListstr);

            }
            /**
             * 添加城市数据和地区数据
             */
            options2ItemStr.add(CityListStr);
            options3ItemStr.add(Province_AreaListStr);
        }


    }


    public ArrayList<CityParent> parseData(String result) {//Gson 解析

        ArrayList<CityParent> detail = new ArrayList<>();
        try {
            // Any failure, such as non-array text or a non-object element, prints the stack trace.
            // The method then returns the provinces parsed up to that point.
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // Each element is turned back into JSON text and mapped by Gson onto CityParent,
                // including its nested city and area lists.
                CityParent entity = gson.fromJson(data.optJSONObject(i).toString(), CityParent.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
