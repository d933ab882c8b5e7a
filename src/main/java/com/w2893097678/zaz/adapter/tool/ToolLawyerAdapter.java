/*
 * Binds profile records into cards in a RecyclerView. A card shows an avatar, a name, a
 * years-based label, a location and practice-area line, a price per use, and a row of tag views.
 * The tags are built from a JSON array stored as a string under "industry". Tapping the card opens
 * WebActivity3 on a web page addressed by the record's "lawid" and the stored "uid" preference.
 * The same id and fixed flags are also passed as extras.
 */
package com.w2893097678.zaz.adapter.tool;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.main.activity.WebActivity3;
import com.w2893097678.zaz.utils.SharedUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolLawyerAdapter extends RecyclerView.Adapter<ToolLawyerAdapter.ToolLawyerViewHolder> {
    private List<Map<String, String>> list;
    private Context context;

    public ToolLawyerAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ToolLawyerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item1_info, parent, false);
        ToolLawyerViewHolder holder = new ToolLawyerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolLawyerViewHolder holder, int position) {
        final Map<String, String> map = list.get(position);
        Picasso.with(context).load(map.get("face")).into(holder.item_img);
        holder.item_name.setText(map.get("username"));
        // "practicestartime" is inserted as given between fixed text; no arithmetic is done on it.
        holder.item_name_zy.setText("执业" + map.get("practicestartime") + "年");
        // Province and city are joined with nothing between them (the "" adds nothing), then " | "
        // and the practice area follow. For example, "A", "B", "C" gives "AB | C".
        holder.item_addressTv.setText(map.get("province") + "" + map.get("city") + " | " + map.get("practicelaw"));
        holder.price_tv.setText("¥" + map.get("price") + "/次");
        String industry = map.get("industry");
        // Recycled holders still carry the previous row's tags. Without this clear, tags from
        // earlier rows would pile up.
        holder.type_lay.removeAllViews();
        try {
            // "industry" must be a JSON array of objects, each with a "name". One tag is added per
            // object, in array order. A JSONException, such as an element lacking "name", stops
            // the loop and keeps the tags already added.
            JSONArray array =new JSONArray(industry);
            if (array!=null&&array.length()>0){
                for (int i =0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    String name = object.getString("name");
                    holder.type_lay.addView(addView(name)) ;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no "uid" preference is stored, uid is the empty string. For example, lid
                // "7" yields the query lid=7&uid=&isAid=0.
                String lid = map.get("lawid");
                String uid = SharedUtils.getStringPrefs(context, "uid", "");
                String url = "https://app.example/dist3/?lid=" + lid + "&uid=" + uid + "&isAid=" + 0 + "&type=android#/LawyerSpecial/home";

                // WebActivity3 receives the page address plus these string extras: a fixed title,
                // "isT" set to "2", the lid, and "isAid" set to "0".
                Intent intent = new Intent(context, WebActivity3.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "详细资料");
                intent.putExtra("isT", "2");
                intent.putExtra("lid", lid);
                intent.putExtra("isAid", "0");
                context.startActivity(intent);
            }
        });
    }

    /**
     * The view is inflated without a parent, so layout_* attributes on the XML root are ignored.
     * type_lay then applies its default layout params when the tag is added.
     */
    private   View  addView(String name){
        View view =LayoutInflater.from(context).inflate(R.layout.fragment_homepage_gj_item1_info_button,null);
        TextView about_tv=(TextView)view.findViewById(R.id.about_tv);
        about_tv.setText(name);
        return  view;
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds references to the card's views, found once per holder. type_lay is the container that
     * is refilled with tags on every bind.
     */
    public class ToolLawyerViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView item_img;
        public TextView item_name;
        private  LinearLayout type_lay;
        public TextView item_name_zy;
        public TextView item_addressTv;
        public TextView price_tv;
        private  LinearLayout ll;
        public ToolLawyerViewHolder(View itemView) {
            super(itemView);
            item_img = (RoundedImageView) itemView.findViewById(R.id.item_img);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            item_name_zy = (TextView) itemView.findViewById(R.id.item_name_zy);
            item_addressTv  = (TextView) itemView.findViewById(R.id.item_addressTv);
            price_tv  = (TextView) itemView.findViewById(R.id.price_tv);
            type_lay  = (LinearLayout) itemView.findViewById(R.id.type_lay);
            ll = (LinearLayout) itemView.findViewById(R.id.ll);
        }
    }
}
