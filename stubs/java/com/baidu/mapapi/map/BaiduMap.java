// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map's state: the overlays put on it and the status it was last set to. */
public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus;

    BaiduMap() {
    }

    /**
     * The Baidu SDK's addOverlay returns an Overlay; this one returns nothing and only stores the
     * options.
     */
    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
