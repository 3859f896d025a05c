/*
 * Stand-in for the Baidu Map SDK 2.x MKMapViewListener (com.baidu.mapapi.map), which no registry serves.
 * The app only declares fields of this type.
 */
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}
