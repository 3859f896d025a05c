/*
 * Contract for a wheel widget's adapter: report the item count, supply a view for an index or for
 * an empty slot given a convertView and parent, and register or unregister data-change observers.
 */
package wh.joseph.wlbs.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheelView adapter
 */
public interface WheelViewAdapter {
	public int getItemsCount();

	public View getItem(int index, View convertView, ViewGroup parent);

	public View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
