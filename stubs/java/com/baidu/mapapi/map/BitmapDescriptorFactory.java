// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // The Baidu SDK decodes the bitmap here, but this keeps only the resource id.
        return new BitmapDescriptor(resourceId);
    }
}
