/*
 * Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location), which no registry serves.
 * Only the scan span matters to the stand-in LocationClient; its fixes are always bd09ll.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setPriority(int priority) {
	}

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here, unlike the SDK, where it picks the coordinate system of the fixes.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
