/*
 * Stand-in for the Baidu Map SDK 2.x Overlay (com.baidu.mapapi.map), which no registry serves: the common
 * supertype of what MapView.getOverlays() holds. Each overlay puts its views on the map when the map refreshes.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
	abstract void show(MapView map);
}
