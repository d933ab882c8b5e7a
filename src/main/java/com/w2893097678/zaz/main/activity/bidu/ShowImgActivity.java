/*
 * Shows full-screen, swipeable, zoomable images. The intent extra data is JSON with a dataImg
 * array of image URLs and an int index. setJson builds one PhotoView per URL, loaded with Glide,
 * and a tap on any image closes the screen. The pager then opens at index.
 */
package com.w2893097678.zaz.main.activity.bidu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.bidu.FindPagerAdapter;
import com.w2893097678.zaz.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImgActivity extends BaseActivity {

    private ViewPager vpImg;

    private List<View> list = new ArrayList<>();
    private String data;
    private FindPagerAdapter adapter;
    private int index;

    @Override
    protected void setMyContentView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);

        initView();
    }

    private void initView() {
        vpImg = (ViewPager) findViewById(R.id.vp_img);

        data = getIntent().getStringExtra("data");
        setJson();

        adapter = new FindPagerAdapter(list);
        vpImg.setAdapter(adapter);
        // Keeps about half the pages alive on each side; for example, 7 images give 3. ViewPager
        // raises values below 1 to 1.
        vpImg.setOffscreenPageLimit(list.size() / 2);
        vpImg.setCurrentItem(index);
    }

    private void setJson() {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("dataImg");
            for (int i = 0; i < jsonArray.length(); i++) {
                String img = jsonArray.getString(i);
                setView(img);
            }
            // Read after the images, so a missing dataImg leaves the list empty and index at 0,
            // while a missing index still shows the images from the first one.
            index = jsonObject.getInt("index");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setView(String url) {

        PhotoView photoView = new PhotoView(getContext());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        photoView.enable();
        photoView.setMaxScale(10);

        // RESOURCE caches the decoded image on disk, not the original download.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getContext()).load(url).apply(requestOptions).into(photoView);

        list.add(photoView);

    }
}
