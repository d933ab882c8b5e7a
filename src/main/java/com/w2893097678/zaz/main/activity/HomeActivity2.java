/*
 * Builds a home screen from three requests: a banner carousel, one featured classroom entry (title
 * and description) and a government-affairs section made of an icon grid and a big-picture list.
 * init wires the views and adapters, starts a location lookup and fires all three requests with
 * the region fields still empty. The location callback later fills the province, city and region
 * ids and fires the requests again. Network callbacks fill shared lists and string fields, then
 * post message codes to two main-thread handlers, which update the views. The carousel list is
 * padded with a copy of the last banner in front and a copy of the first at the end, so
 * page-change handling can wrap around and a self-rescheduling message can advance it.
 */
package com.w2893097678.zaz.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.picasso.Picasso;
import com.w2893097678.zaz.R;
import com.w2893097678.zaz.adapter.home.HomeViewPagerAdapter;
import com.w2893097678.zaz.adapter.home.HomeViewPagerAdapter2;
import com.w2893097678.zaz.adapter.home.HomeZhengwuAdapter1;
import com.w2893097678.zaz.adapter.home.HomeZhengwuAdapter2;
import com.w2893097678.zaz.base.BaseActivity;
import com.w2893097678.zaz.http.HttpData;
import com.w2893097678.zaz.http.RequestParameters;
import com.w2893097678.zaz.log.Logger;
import com.w2893097678.zaz.main.activity.bidu.FindDataWebActivity;
import com.w2893097678.zaz.main.activity.home.gj.SpacialLaywerActivity;
import com.w2893097678.zaz.main.activity.home.yuanZhu.YZLaywerListActivity;
import com.w2893097678.zaz.main.activity.start.CityData;
import com.w2893097678.zaz.main.activity.start.CityDataBean;
import com.w2893097678.zaz.main.service.MainService;
import com.w2893097678.zaz.utils.DataUtil;
import com.w2893097678.zaz.utils.NavigationSetUtil;
import com.w2893097678.zaz.utils.SharedUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView tvLocation, tvName, tvText;
    private ImageView tvYz;
    private LinearLayout llLocation, llItem;
    private RelativeLayout searchLay, rlNext, rlFindLawyer;
    private ViewPager viewPager;
    /**
     * Carousel pages, including the two padding copies: index 0 shows the last banner and the
     * final index shows the first, so real banners sit at 1 to size-2.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private HomeViewPagerAdapter pagerAdapter;
    private HomeViewPagerAdapter2 pagerAdapter2;
    /**
     * Set in initView to 25dp and 4dp in pixels; minWidth is the side of each indicator dot.
     */
    private int maxWidth, minWidth;
    private RecyclerView recycler, recyclerWeb;
    private SwipeRefreshLayout srl;
    /**
     * Grid entries (icon, url, title) from type "0" sections; adapter1 holds this same list, so it
     * is refilled in place and then notified.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Big-picture entries (url, big_pic) from type "1" sections, shown by adapter2, which holds
     * this same list.
     */
    private List<Map<String, String>> webList = new ArrayList<>();
    /**
     * One map per banner in server order, without the padding copies; addItem and the padding code
     * read its first and last entries.
     */
    private List<Map<String, String>> mapsPhoto = new ArrayList<Map<String, String>>();
    private HomeZhengwuAdapter1 adapter1;
    private HomeZhengwuAdapter2 adapter2;

    private String DATA_URL = "https://app.example/public/index.php/uapi/v4/home/indexTopAdv";
    /**
     * Written by the classroom callback and shown by message 1001; Html.fromHtml is applied, so
     * markup in the server text is rendered.
     */
    private String title = "";
    private String content = "";
    private String FAW_URL = "https://app.example/public/index.php/uapi/v4/home/classroom";
    private String ZHENGWU_URL = "https://app.example/public/index.php/uapi/v4/home/governmentaffairs";
    /**
     * Region ids looked up in the city table; c_id is the only value uploadCity sends.
     */
    private String p_id = "", c_id = "", a_id = "";
    private String countryName = "", adminArea = "", subAdminArea = "", locality = "";
    /**
     * Province and city names sent with the banner request; both stay empty until the location
     * lookup or the picker sets them.
     */
    private String area = "", pro = "", city = "";
    private LocationClient mLocationClient;
    /**
     * Indexes into the city table of the last located province, city and district; they are stored
     * in prefs and used to preselect the picker.
     */
    private int pCount, cCount, aCount;

    private String pCode, cCode, aCode;
    /**
     * Created on the main thread, so every message runs there: 1001 shows the classroom text, 1002
     * rebuilds the carousel, 1003 advances it one page, 1005 shows the located city.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                tvName.setText(Html.fromHtml(title));
                tvText.setText(Html.fromHtml(content));
            } else if (msg.what == 1002) {
                // Drops the pending 1003 tick, so a reload never leaves two advance loops running.
                handler.removeCallbacks(null);
                handler.removeMessages(1003);
                // A fresh adapter over the rebuilt imageViews list; setting it resets the pager,
                // so the start page is set again just below.
                pagerAdapter2 = new HomeViewPagerAdapter2(imageViews);
                viewPager.setAdapter(pagerAdapter2);
                addItem();
                listenerViewPager();
                // Index 1 is the first real banner; index 0 is the padding copy of the last one.
                viewPager.setCurrentItem(1);
                // Auto-advance every 5000 ms; each 1003 schedules the next one, until onDestroy.
                handler.sendEmptyMessageDelayed(1003, 5000);
                srl.setRefreshing(false);
            } else if (msg.what == 1003) {
                // From the last real page this moves onto the trailing padding copy, and
                // onPageScrolled then jumps back to index 1 without animation.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(1003, 5000);
            } else if (msg.what == 1005) {
                tvLocation.setText(subAdminArea);
            }
        }
    };
    /**
     * Second handler only for message 1004, which redraws both government-affairs adapters after
     * httpZhengwu has refilled their lists.
     */
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {

            } else if (msg.what == 1004) {
                Logger.e("  handler =1004 ");
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        }
    };
    private String NUMBER_RUL = "https://app.example/public/index.php/uapi/v4/home/incclick";

    @Override
    protected void setMyContentView() {
        setContentView(R.layout.activity_home_2);
    }

    /**
     * Order matters: views must be found before adapters and listeners are attached. The three
     * requests here go out before any location is known, so they use empty region values; getCity
     * triggers them again once a location resolves.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        NavigationSetUtil.setStatusBarMode(this, true);
        MainService.setHomeActivity2(this);
        initView();
        initAdapter();
        initClick();
        getCity();
        httpFaw();
        httpZhengwu();
        httpData();
    }

    public void initView() {
        tvLocation = (TextView) findViewById(R.id.tv_location);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvText = (TextView) findViewById(R.id.tv_text);
        tvYz = (ImageView) findViewById(R.id.tv_yz);
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        llItem = (LinearLayout) findViewById(R.id.ll_item);
        searchLay = (RelativeLayout) findViewById(R.id.search_lay);
        rlNext = (RelativeLayout) findViewById(R.id.rl_next);
        rlFindLawyer = (RelativeLayout) findViewById(R.id.rl_find_lawyer);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recyclerWeb = (RecyclerView) findViewById(R.id.recycler_web);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);

        searchLay.setVisibility(View.GONE);
        srl.setColorSchemeColors(Color.parseColor("#FF0000"));
        // A pull re-issues all three requests, but only the banner request's callbacks and message
        // 1002 stop the spinner.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpData();
                httpFaw();
                httpZhengwu();
            }
        });
        maxWidth = DataUtil.dip2px(this, 25);
        minWidth = DataUtil.dip2px(this, 4);

        // Swaps the pager's private scroller by reflection so every page scroll lasts 1000 ms
        // whatever duration the pager asks for, keeping the pager's own interpolator. If either
        // field is missing, the exception is printed and the default scroller stays.
        try {
            Class<?> aClass = ViewPager.class;
            Field sInterpolator = aClass.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            Scroller scroller = new Scroller(this, (Interpolator) sInterpolator.get(viewPager)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 1000);
                }
            };
            Field mScroller = aClass.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both layout managers refuse vertical scrolling, so the grid and the list lay out at full
     * height and do not scroll on their own inside the page.
     */
    private void initAdapter() {
        // Four icons per row in the government-affairs grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(manager);
        adapter1 = new HomeZhengwuAdapter1(list, this);
        recycler.setAdapter(adapter1);
        LinearLayoutManager manager1 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerWeb.setLayoutManager(manager1);
        adapter2 = new HomeZhengwuAdapter2(webList, this);
        recyclerWeb.setAdapter(adapter2);
    }

    private void initClick() {
        llLocation.setOnClickListener(this);
        searchLay.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlFindLawyer.setOnClickListener(this);
        tvYz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_location:
                showChooseCity();
                break;

            // initView sets searchLay to GONE, so this case only runs once the view is shown
            // again.
            case R.id.search_lay:
                Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                intent.putExtra("url", "https://app.example/dist3/#/LawyerFindFatiao");
                intent.putExtra("isT", 2);
                intent.putExtra("title", "法条");
                startActivity(intent);
                break;
            case R.id.rl_next:
                // Fetches the classroom entry again; the new title and description arrive through
                // message 1001.
                httpFaw();
                break;
            case R.id.rl_find_lawyer:
                Intent intent2 = new Intent(this, SpacialLaywerActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_yz:
                Intent intent3 = new Intent(this, YZLaywerListActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * 首页轮播接口
     */
    private RequestParameters uploadData() {
        RequestParameters parameters = new RequestParameters();
        parameters.put("flag", "index_banner");
        parameters.put("pro", pro);
        parameters.put("city", city);
        return parameters;
    }

    /**
     * Fetches the banners, rebuilds mapsPhoto and imageViews, and posts 1002 so the pager is
     * rebuilt on the main thread.
     */
    private void httpData() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("首页广告", DATA_URL, uploadData(), false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                // Any banner answer ends a pull to refresh, even one that leaves the pager as it is.
                srl.setRefreshing(false);
                // The lists are cleared before parsing. If the data array is empty or the JSON
                // fails, they stay empty and 1002 is not posted.
                mapsPhoto.clear();
                imageViews.clear();
                llItem.removeAllViews();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            JSONArray pic = data.getJSONArray("pic");
                            String picturepath = null;
                            // Only the last entry of the pic array is kept. An empty array leaves
                            // the path null, which Picasso shows as no picture.
                            for (int j = 0; j < pic.length(); j++) {
                                picturepath = pic.getString(j);
                            }
                            String id = data.getString("id");
                            String tag = data.getString("tag");
                            String content = data.getString("content");
                            String inner_link = data.getString("inner_link");
                            String outside_link = data.getString("outside_link");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("picturepath", picturepath);
                            map.put("tag", tag);
                            map.put("content", content);
                            map.put("inner_link", inner_link);
                            map.put("outside_link", outside_link);
                            map.put("id", id);
                            imageViews.add(getImageView(map));
                            mapsPhoto.add(map);
                        }
                        // Padding for wrap-around, e.g. banners A, B, C give [C, A, B, C, A] with
                        // real pages at 1 to 3. Each copy is a new ImageView, because one view
                        // cannot sit in two pages.
                        imageViews.add(getImageView(mapsPhoto.get(0)));
                        imageViews.add(0, getImageView(mapsPhoto.get(mapsPhoto.size() - 1)));
                        handler.sendEmptyMessage(1002);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {
                srl.setRefreshing(false);
            }

        });

    }

    /**
     * Starts from the base parameters of HttpData.uploadData, adds tag "f", and copies the
     * response's data.title and data.describe into the fields shown by message 1001.
     */
    private void httpFaw() {
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = httpData.uploadData();
        parameters.put("tag", "f");
        httpData.httpData("法律讲堂", FAW_URL, parameters, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    title = data.getString("title");
                    content = data.getString("describe");
                    handler.sendEmptyMessage(1001);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {
            }
        });
    }

    /**
     * Only c_id is put into the parameters, so before any region lookup the request carries an
     * empty city.
     */
    private RequestParameters uploadCity() {
        String login = SharedUtils.getStringPrefs(this, "login", "");
        String uid = SharedUtils.getStringPrefs(this, "uid", "");
        String token = SharedUtils.getStringPrefs(this, "token", "");
        RequestParameters parameters = new RequestParameters();
        parameters.put("city", c_id);
        return parameters;
    }

    /**
     * Each element of data has a type. Type "0" adds every eight_pic item to the grid list, type
     * "1" adds its single big_pic object to webList, and any other type is ignored. Both lists are
     * cleared only when the array is non-empty, so an empty answer keeps the old entries.
     */
    private void httpZhengwu() {
        HttpData httpData = new HttpData(this);
        httpData.httpData("政务窗口", ZHENGWU_URL, uploadCity(), false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null && array.length() > 0) {
                        webList.clear();
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject navigation = array.getJSONObject(i);
                            String type = navigation.getString("type");
                            // The type is read as a string and compared as text, so a numeric 0 in
                            // the JSON still matches "0".
                            if (type.equals("0")) {
                                JSONArray eight_pic = navigation.getJSONArray("eight_pic");
                                if (eight_pic != null && eight_pic.length() > 0) {
                                    for (int j = 0; j < eight_pic.length(); j++) {
                                        JSONObject object = eight_pic.getJSONObject(j);
                                        String title = object.getString("title");
                                        String url = object.getString("url");
                                        String icon = object.getString("icon");
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("icon", icon);
                                        map.put("url", url);
                                        map.put("title", title);
                                        list.add(map);
                                    }
                                }
                            } else if (type.equals("1")) {
                                JSONObject big_pic = navigation.getJSONObject("big_pic");
                                String big_pic1 = big_pic.getString("big_pic");
                                String url = big_pic.getString("url");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("url", url);
                                map.put("big_pic", big_pic1);
                                webList.add(map);
                            }
                        }
                        Logger.e("  政务窗口数据更新 ");
                        handler2.sendEmptyMessage(1004);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void httpNo(String result) {
            }
        });
    }

    /**
     * Asks for fine location with request code 200 when it is not yet granted; otherwise it goes
     * straight to getCity.
     */
    private void city() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            getCity();
        }
    }

    /**
     * 获取定位信息
     */
    private void getCity() {
        // Runs only when neither coarse nor fine location is denied; otherwise no lookup starts
        // and the region fields stay empty.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
            mLocationClient = new LocationClient(this);

            LocationClientOption option = new LocationClientOption();

            option.setIsNeedAddress(true);

            mLocationClient.setLocOption(option);

            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            double latitude = bdLocation.getLatitude();
                            double longitude = bdLocation.getLongitude();
                            Logger.e("latitude=" + latitude);
                            Logger.e("longitude=" + longitude);
                            mLocationClient.stop();
                            Geocoder gc = new Geocoder(getContext());
                            List<Address> locationList = null;
                            try {
                                // Asks for at most one address; an IOException leaves the list
                                // null, which takes the no-address branch.
                                locationList = gc.getFromLocation(latitude,

                                        longitude,

                                        1);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (locationList == null || locationList.size() == 0) {
                                Logger.e(" 没有得到地址信息 ");
                            } else {
                                Address address = locationList.get(0);

                                if (address != null) {
                                    countryName = address.getCountryName(); //国家
                                    adminArea = address.getAdminArea(); //省
                                    pro = adminArea;
                                    subAdminArea = address.getSubAdminArea(); // 市
                                    // When the address has no sub-admin area, the locality stands
                                    // in as the city and the district is left empty, which makes
                                    // getCityId take the first district of that city.
                                    if (subAdminArea == null || subAdminArea.length() == 0) {
                                        subAdminArea = address.getLocality();
                                        locality = "";
                                    } else {
                                        locality = address.getLocality(); // 区
                                    }
                                    city = subAdminArea;
                                    SharedUtils.setStringPrefs(getContext(), "adminArea", adminArea);
                                    SharedUtils.setStringPrefs(getContext(), "subAdminArea", subAdminArea);
                                    SharedUtils.setStringPrefs(getContext(), "locality", locality);
                                    SharedUtils.setStringPrefs(getContext(), "h_pro", pro);
                                    SharedUtils.setStringPrefs(getContext(), "h_city", city);
                                    String addressLine = address.getAddressLine(0);

                                    Logger.e(" addressLine= " + addressLine);

                                    Logger.e(address.toString());
                                    // A RuntimeException from getCityId, such as an index past the
                                    // end of an empty sub list, is dropped, so the refetch below
                                    // still runs with whatever ids had been set before it.
                                    try {

                                        getCityId();
                                    } catch (RuntimeException e) {
                                    }
                                    httpZhengwu();
                                    httpData();
                                    httpFaw();
                                    // The label is set through the handler because this code runs
                                    // on the worker thread.
                                    handler.sendEmptyMessage(1005);

                                    Logger.e(" subAdminArea= " + subAdminArea);

                                    Logger.e(" adminArea= " + adminArea);

                                    Logger.e(" locality= " + locality);
                                }
                            }
                        }
                    }.start();
                }
            });

            mLocationClient.start();

            Logger.e("开始定位");
        }
    }

    /*
    当前定位获取的ID
    * */
    private void getCityId() throws RuntimeException {
        CityData cityData = CityData.danli(getContext());
        for (int j = 0; j < cityData.getList().size(); j++) {
            CityDataBean cityDataBean = cityData.getList().get(j);
            if (cityDataBean.getName().equals(adminArea)) {
                pCount = j;
                SharedUtils.setIntPrefs(getContext(), "pCount", pCount);
                p_id = cityDataBean.getId();
                pCode = cityDataBean.getRegioncode();
                SharedUtils.setStringPrefs(getContext(), "p_id", p_id);
                SharedUtils.setStringPrefs(getContext(), "p_code", pCode);
                for (int k = 0; k < cityDataBean.getSub().size(); k++) {
                    if (cityDataBean.getSub().get(k).getName().equals(subAdminArea)) {
                        c_id = cityDataBean.getSub().get(k).getId();
                        cCode = cityDataBean.getSub().get(k).getRegioncode();
                        cCount = k;
                        SharedUtils.setStringPrefs(getContext(), "c_id", c_id);
                        SharedUtils.setIntPrefs(getContext(), "cCount", cCount);
                        SharedUtils.setStringPrefs(getContext(), "c_code", cCode);
                        Logger.e("c_id= " + c_id);
                        // With no district name, the first district of the matched city is used
                        // and aCount is 0.
                        if (locality == null || locality.length() <= 0) {
                            area = cityDataBean.getSub().get(k).getSub().get(0).getName();
                            a_id = cityDataBean.getSub().get(k).getSub().get(0).getId();
                            aCode = cityDataBean.getSub().get(k).getSub().get(0).getRegioncode();
                            aCount = 0;
                            SharedUtils.setStringPrefs(getContext(), "a_id", a_id);
                            SharedUtils.setIntPrefs(this, "aCount", aCount);
                            SharedUtils.setStringPrefs(this, "a_code", aCode);
                        } else {
                            // If no district name matches, area, a_id and aCode keep their earlier
                            // values.
                            for (int i = 0; i < cityDataBean.getSub().get(k).getSub().size(); i++) {
                                if (cityDataBean.getSub().get(k).getSub().get(i).getName().equals(locality)) {
                                    area = cityDataBean.getSub().get(k).getSub().get(i).getName();
                                    a_id = cityDataBean.getSub().get(k).getSub().get(i).getId();
                                    aCode = cityDataBean.getSub().get(k).getSub().get(i).getRegioncode();
                                    aCount = i;
                                    SharedUtils.setStringPrefs(getContext(), "a_id", a_id);
                                    SharedUtils.setIntPrefs(this, "aCount", aCount);
                                    SharedUtils.setStringPrefs(this, "a_code", aCode);
                                    break;
                                }
                            }
                        }
                        // A matched city ends the search here, which skips the fallback below.
                        return;
                    }
                }
                // Fallback when no city name matched and c_id is still empty: the province's first
                // city and that city's first district are used, and subAdminArea takes the
                // province name. If c_id already held an id from an earlier lookup, nothing here
                // runs.
                if (c_id == null || c_id.length() == 0) {
                    subAdminArea = adminArea;
                    c_id = cityDataBean.getSub().get(0).getId();
                    cCode = cityDataBean.getSub().get(0).getRegioncode();
                    a_id = cityDataBean.getSub().get(0).getSub().get(0).getId();
                    aCode = cityDataBean.getSub().get(0).getSub().get(0).getRegioncode();
                    cCount = 0;
                    aCount = 0;
                    SharedUtils.setStringPrefs(getContext(), "c_id", c_id);
                    SharedUtils.setIntPrefs(getContext(), "cCount", cCount);
                    SharedUtils.setStringPrefs(getContext(), "a_id", a_id);
                    SharedUtils.setIntPrefs(this, "aCount", aCount);
                    SharedUtils.setStringPrefs(this, "a_code", aCode);
                    SharedUtils.setStringPrefs(getContext(), "c_code", cCode);
                }
                break;
            }
        }
    }

    /**
     * Builds a two-column picker from the city table: column one lists provinces and column two
     * their cities. For the four names checked below, column two instead lists the districts of
     * every sub-entry flattened in order.
     */
    private void showChooseCity() {
        final CityData danli = CityData.danli(this);
        final List<CityDataBean> danliList = danli.getList();
        final List<String> pList = new ArrayList<>();
        final List<List<String>> cList = new ArrayList<>();
        for (int i = 0; i < danliList.size(); i++) {
            String name = danliList.get(i).getName();
            pList.add(danliList.get(i).getName());
            List<String> c = new ArrayList<>();
            for (int j = 0; j < danliList.get(i).getSub().size(); j++) {
                if (name.equals("北京市") || name.equals("天津市") || name.equals("上海市") || name.equals("重庆市")) {
                    for (int k = 0; k < danliList.get(i).getSub().get(j).getSub().size(); k++) {
                        c.add(danliList.get(i).getSub().get(j).getSub().get(k).getName());
                    }
                } else {
                    c.add(danliList.get(i).getSub().get(j).getName());
                }
            }
            cList.add(c);
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For the four flattened names, options2 indexes the flattened list, and this maps
                // it back assuming at most two sub-entries. For example, with 16 districts under
                // the first sub-entry, options2 17 picks index 1 of the second. These names also
                // set city to empty, so the banner request then carries only the province.
                p_id = danliList.get(options1).getId();
                String name = danliList.get(options1).getName();
                pro = name;
                if (name.equals("北京市") || name.equals("天津市") || name.equals("上海市") || name.equals("重庆市")) {
                    tvLocation.setText(name);
                    int size = danliList.get(options1).getSub().get(0).getSub().size();
                    if (options2 >= size) {
                        c_id = danliList.get(options1).getSub().get(1).getSub().get(options2 - size).getId();
                    } else {
                        c_id = danliList.get(options1).getSub().get(0).getSub().get(options2).getId();
                    }
                    city = "";
                } else {
                    c_id = danliList.get(options1).getSub().get(options2).getId();
                    String name1 = danliList.get(options1).getSub().get(options2).getName();
                    city = name1;
                    tvLocation.setText(name1);
                }

                // Stores the choice for other screens, then refreshes the banners and government
                // affairs; the classroom entry is not refetched.
                SharedUtils.setStringPrefs(getContext(), "h_pro", pro);
                SharedUtils.setStringPrefs(getContext(), "h_city", city);
                httpData();
                httpZhengwu();
            }
        })
                .setTitleText("请选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(pList, cList);//二级选择器
        // Preselects the indexes from the last location match, which stay 0 if none happened.
        pvOptions.setSelectOptions(pCount, cCount);
        pvOptions.show();
    }

    /**
     * Touching the pager pauses auto-advance and releasing it resumes after 2000 ms. The listener
     * returns false, so the pager still handles the touch itself.
     */
    private void listenerViewPager() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == action) {
                    Logger.e("触摸");
                    handler.removeCallbacks(null);
                    // Clears every pending message of this handler, not only 1003, so a queued
                    // 1001, 1002 or 1005 is dropped too.
                    handler.removeCallbacksAndMessages(null);
                    handler.removeMessages(1003);
                } else if (MotionEvent.ACTION_UP == action) {
                    Logger.e("松开");
                    handler.sendEmptyMessageDelayed(1003, 2000);
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int p = viewPager.getCurrentItem();
                if (p != position) {
                    float scale1 = 1 - positionOffset;
                }

                // Once a scroll settles, a padding page is swapped without animation for its real
                // twin. For size 5, position 0 goes to 3 and position 4 goes to 1. A real position
                // p lights dot p-1 if that dot exists.
                if (positionOffset == 0) {
                    if (position == 0) {
                        viewPager.setCurrentItem(imageViews.size() - 2, false);
                    } else if (position == imageViews.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else {
                        if (llItem.getChildCount() > position - 1) {
                            setChangeViewPager(position - 1);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Greys every dot, then highlights dot p; p must be below the child count, which the caller
     * checks.
     */
    private void setChangeViewPager(int p) {
        int count = llItem.getChildCount();
        for (int i = 0; i < count; i++) {
            llItem.getChildAt(i).setBackgroundResource(R.drawable.shape_roll_gary_bn);
        }
        llItem.getChildAt(p).setBackgroundResource(R.drawable.shape_roll_bn);
    }

    /**
     * Builds one 200dp-tall, center-cropped banner page. A click first reports the banner id to
     * the click counter and then routes by tag; a tag not listed here only gets counted.
     */
    private ImageView getImageView(Map<String, String> map) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DataUtil.dip2px(this, 200));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(this).load(map.get("picturepath")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpClickNumber(map.get("id"));
                String tag = map.get("tag");
                if (tag.equals("fwy_content")) {
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                    // inner_link is the item id; uid and token come from prefs. classify is 5
                    // here, and 2 and 3 in the article and video branches below.
                    String u = "https://app.example/dist3/?id=" + map.get("inner_link")
                            + "&uid=" + uid + "&token=" + token + "&classify=5&isShowFollow=1#/LawyerFindLawDetails ";
                    String title = "法条详情";
                    Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                    intent.putExtra("url", u);
                    intent.putExtra("isT", 1);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else if (tag.equals("fwy_lawyer_content")) {
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                    String u = "https://app.example/dist3/?id=" + map.get("inner_link")
                            + "&uid=" + uid + "&token=" + token + "&classify=2&isShowFollow=1#/LawyerFindArticleDetail";
                    title = "文章详情";
                    Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                    intent.putExtra("url", u);
                    intent.putExtra("isT", 1);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else if (tag.equals("fwy_lawyer_video")) {
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String token = SharedUtils.getStringPrefs(getContext(), "token", "");
                    String u = "https://app.example/dist3/?id=" + map.get("inner_link")
                            + "&uid=" + uid + "&token=" + token + "&classify=3&isShowFollow=1#/LawyerFindArticleDetail";
                    title = "视频详情";
                    Intent intent = new Intent(getContext(), FindDataWebActivity.class);
                    intent.putExtra("url", u);
                    intent.putExtra("isT", 1);
                    intent.putExtra("title", title);
                    startActivity(intent);

                } else if (tag.equals("reg")) {
                    // Only when the login pref is not "login": login starts first and registration
                    // is started on top of it.
                    String login = SharedUtils.getStringPrefs(getContext(), "login", "");
                    if (!login.equals("login")) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        Intent intent1 = new Intent(getContext(), ZhuceActivity.class);
                        startActivity(intent1);
                    }
                } else if (tag.equals("other")) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("url", map.get("outside_link"));
                    startActivity(intent);
                } else if (tag.equals("fwy_lawyer")) {
                    String uid = SharedUtils.getStringPrefs(getContext(), "uid", "");
                    String u = "https://app.example/dist3/?lid=" + map.get("inner_link") + "&uid=" + uid
                            + "&isAid=0&type=android#/LawyerSpecial/home";
                    Intent intent = new Intent(getContext(), WebActivity3.class);
                    intent.putExtra("url", u);
                    intent.putExtra("title", "详细资料");
                    intent.putExtra("isT", "2");
                    intent.putExtra("lid", map.get("inner_link"));
                    intent.putExtra("isAid", "0");
                    startActivity(intent);
                }
            }
        });
        return imageView;
    }

    /**
     * Reports one banner click; both listener methods are empty, so the result is ignored.
     */
    private void httpClickNumber(String id) {
        HttpData httpData = new HttpData(this);
        RequestParameters parameters = new RequestParameters();
        parameters.put("id", id);
        httpData.httpData("广告点击", NUMBER_RUL, parameters, false, false);
        httpData.setListener(new HttpData.Listener() {
            @Override
            public void httpOk(String result) {
            }

            @Override
            public void httpNo(String result) {
            }
        });
    }

    /**
     * 添加子View
     */
    private void addItem() {
        llItem.removeAllViews();
        for (int i = 0; i < imageViews.size() - 2; i++) {
            Logger.e("添加子控件 " + i);
            llItem.addView(addView());
        }
        View childAt = llItem.getChildAt(0);
        childAt.setBackgroundResource(R.drawable.shape_roll_bn);
        ViewGroup.LayoutParams params = childAt.getLayoutParams();
        params.width = minWidth;
        childAt.setLayoutParams(params);
    }

    /**
     * A minWidth square dot with a 10dp left margin, grey until setChangeViewPager highlights it.
     */
    private View addView() {
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(minWidth, minWidth);
        params.setMargins(DataUtil.dip2px(this, 10), 0, 0, 0);
        view.setLayoutParams(params);
        view.setBackgroundResource(R.drawable.shape_roll_gary_bn);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the carousel's self-rescheduling 1003 chain with the page.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Time in ms of the last back press that showed the exit toast.
     */
    private long back_time = 0;

    /**
     * A back press shows a toast; a second one within 2000 ms finishes the activity. Any later
     * press restarts the 2000 ms window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time2 = System.currentTimeMillis();
            if (time2 - back_time > 2000) {
                back_time = time2;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
        return false;
    }
}
