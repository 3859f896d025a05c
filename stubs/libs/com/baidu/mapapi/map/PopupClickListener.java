/*
 * Stand-in for the Baidu Map SDK 2.x PopupClickListener (com.baidu.mapapi.map), which no registry serves.
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
