// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map's view; it holds one BaiduMap and renders nothing. */
public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** Nothing to resume: this stand-in draws no map tiles. */
    public void onResume() {
    }

    /** Nothing to pause: this stand-in draws no map tiles. */
    public void onPause() {
    }

    /** Nothing to release: this stand-in holds no native map. */
    public void onDestroy() {
    }
}
