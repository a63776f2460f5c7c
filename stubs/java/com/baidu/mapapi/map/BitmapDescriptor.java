// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi.map;

/** Names the image a marker shows: a drawable resource id. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
