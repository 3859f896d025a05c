/*
 * Stand-in for the Baidu Map SDK 2.x LocationData (com.baidu.mapapi.map), which no registry serves.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
