// Stand-in for the Baidu map SDK (plain, draws no map): only the members this app calls.
package com.baidu.mapapi.map;

/** Describes something to put on the map. */
public abstract class OverlayOptions {
}
