/*
 * Shows one location on a Baidu map. onCreate starts the SDK, then reads latitude and longitude
 * strings from the launching intent under GPS_LAT and GPS_LNG and sets a default zoom of 13. If
 * both strings parse as floats, setMapPoint adds a marker and recenters the map at zoom 15;
 * otherwise a toast appears and the map keeps the default view. The resume, pause and destroy
 * callbacks each pass the lifecycle on to the MapView.
 */
package com.dalvebex.shixiwang.baidu;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalvebex.shixiwang.R;
import com.dalvebex.shixiwang.ui.activity.BaseActivity;
import com.dalvebex.shixiwang.utils.LogUtil;
import com.dalvebex.shixiwang.utils.ToastUtils;

public class BaiduMapActivity extends BaseActivity {
    /**
     * Intent extra keys; callers must put both values as Strings, since onCreate reads them with
     * getStringExtra.
     */
    public static final String GPS_LAT = "gps_lat";
    public static final String GPS_LNG = "gps_lng";
    /**
     * Assigned in onCreate and used by every lifecycle callback below.
     */
    MapView mMapView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_baidu);
        mMapView = (MapView) findViewById(R.id.bmapView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaiduMap map = mMapView.getMap();
        String lat = getIntent().getStringExtra(GPS_LAT);
        String lng = getIntent().getStringExtra(GPS_LNG);
        LogUtil.d(lat + "地图坐标:" + lng);
        // Applied before parsing so the map has a zoom level even when the coordinates are missing
        // or bad.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(13).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);

        try {
            // Float.parseFloat throws NullPointerException for a missing extra and
            // NumberFormatException for non-numeric text. Both are caught below, so no marker is
            // added. A float keeps about seven significant digits, so a longitude above 100 loses
            // detail around its fifth decimal place.
            float f_lat = Float.parseFloat(lat);
            float f_lng = Float.parseFloat(lng);
            setMapPoint(map, f_lat, f_lng);
        } catch (Exception e) {
            ToastUtils.show(getApplicationContext(), "该公司没有更新地址");
        }

    }


    /**
     * Draws the marker first, then replaces the earlier status so the camera centres on the same
     * point.
     */
    private void setMapPoint(BaiduMap map, float f_lat, float f_lng) {
        //构建Marker图标
        LatLng point = new LatLng(f_lat, f_lng);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        map.addOverlay(option);
        //给地图设置状态
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(15)
                .build();
        // Zoom 15 here overrides the zoom 13 set in onCreate, so a valid point shows closer in.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        map.setMapStatus(mMapStatusUpdate);


    }


    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
    }
}
