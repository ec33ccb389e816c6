/*
 * Lets the user pick a hometown one level at a time by reopening itself: the "type" extra selects
 * whether provinces, the cities of a province, or the areas of a city are loaded from the city
 * database into the list. Tapping a province or city starts a new instance for the next level,
 * passing the chosen id and the address text built so far, and every tap finishes the current one.
 * Tapping an area appends its name to that text and stores the result as the hometown on
 * MineActivity's login info.
 */
package com.dalmenix.jigongbao.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.jigongbao.R;
import com.dalmenix.jigongbao.adpapter.ProvinceAdapter;
import com.dalmenix.jigongbao.app.MyApplication;
import com.dalmenix.jigongbao.base.BaseActivity;
import com.dalmenix.jigongbao.bean.CitysBean;
import com.dalmenix.jigongbao.utils.TitleBarUtils;
import com.dalmenix.jigongbao.widget.titlebarwidget.TranslucentActionBar;

import java.util.ArrayList;

/**
 * 省市区选择
 */
public class ProvinceActivity extends BaseActivity {
    RelativeLayout lay_actionbar_left;
    TextView add_shap_title_tv;
    TextView add_lift_tv;
    TranslucentActionBar trans_action_bar_hometown;
    ListView city_listview;
    ProvinceAdapter adapter;
    /**
     * The click handler indexes this list by tapped position, so it must be the same list that was
     * given to the adapter.
     */
    private ArrayList<CitysBean> mCityNames;
    private SQLiteDatabase database;
    String type;
    String id;
    String name;
    String address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city;
    }


    @Override
    protected void initData() {
        new TitleBarUtils().initTitlebarStyle1(this, trans_action_bar_hometown, "选择地址", R.drawable.img_back, "", 0, "");

        // Every launch must carry this extra, and later levels get it from the click handler
        // below.
        type = getIntent().getStringExtra("type");
        if (type.equals("province")) {
            mCityNames = MyApplication.Companion.getCityDBManager().getProvinces();
        } else if (type.equals("city")) {
            String provinceId = getIntent().getStringExtra("provinceId");
            mCityNames = MyApplication.Companion.getCityDBManager().getCities(provinceId);
        } else if (type.equals("area")) {
            String cityId = getIntent().getStringExtra("cityId");
            mCityNames = MyApplication.Companion.getCityDBManager().getAreas(cityId);
        }
        adapter = new ProvinceAdapter(this, mCityNames, R.layout.city_ceshi);
        city_listview.setAdapter(adapter);
        city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                name = mCityNames.get(i).getProvince();
                Intent intent = new Intent(ProvinceActivity.this, ProvinceActivity.class);
                if (type.equals("province")) {
                    id = mCityNames.get(i).getProvinceId();
                    intent.putExtra("provinceId", id);
                    // Carried forward so the city level can put it before the city name.
                    intent.putExtra("province", mCityNames.get(i).getProvince());
                    intent.putExtra("type", "city");
                    startActivity(intent);
                } else if (type.equals("city")) {
                    id = mCityNames.get(i).getCityId();
                    intent.putExtra("cityId", id);
                    intent.putExtra("type", "area");
                    String city = mCityNames.get(i).getCityName();
                    // 直辖区县等占位名称不拼入地址
                    if (mCityNames.get(i).getCityName().equals("市辖区") || mCityNames.get(i).getCityName().equals("县") || mCityNames.get(i).getCityName().equals("市")) {
                        city = "";
                    }
                    // For example, "广东省" plus "广州市" passes "广东省广州市"; with "市辖区" only "广东省" is
                    // passed.
                    intent.putExtra("city", getIntent().getStringExtra("province") + city);
                    startActivity(intent);
                } else if (type.equals("area")) {
                    // For example, "广东省广州市" plus "天河区" gives "广东省广州市天河区".
                    address = getIntent().getStringExtra("city") + mCityNames.get(i).getAreaName();
                    MineActivity.Companion.getMinActivity().getLoginInfo().setHometown(address);
                }
                // Runs after every tap, so finished levels do not sit on the back stack under the
                // next one.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_actionbar_left:
                finish();
                break;
        }
    }
}
