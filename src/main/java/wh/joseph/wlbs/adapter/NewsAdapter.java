/*
 * Binds NewsVO entries to item_news rows, each holding a text line and a time line. getView takes
 * the AdapterObject from a recycled view's tag, or creates and stores one on first inflate. It
 * then decides from the entry's type whether the contents are shown, and it formats createTime
 * with one SimpleDateFormat built in the constructor.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.vo.NewsVO;

public class NewsAdapter extends BaseAdapter {
    /**
     * Holder of the row bound most recently; each getView call reassigns it, so it is only
     * meaningful during that call.
     */
    private AdapterObject ao;
    private LayoutInflater mInflater;
    private Activity mcontext;
    private ArrayList<NewsVO> list;

    /**
     * A single formatter serves every row, so getView must stay on one thread, as adapter calls do
     * on the UI thread.
     */
    private SimpleDateFormat formatter;

    public NewsAdapter(Activity mcontext, ArrayList<NewsVO> list) {
        this.mcontext = mcontext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        // The pattern gives a four-digit year, two-digit month and day, then a 24-hour hour and
        // minute; the default locale and time zone apply because none are passed.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        NewsVO vo = list.get(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_news, null);
            ao = new AdapterObject();
            ao.tv1 = (TextView) v.findViewById(R.id.tv1);
            ao.tv2 = (TextView) v.findViewById(R.id.tv2);
            v.setTag(ao);
        } else {
            ao = (AdapterObject) v.getTag();
        }

        if (vo != null) {
            // Types 1 and 2 show contents only when an order id is also non-empty. Type 3 needs
            // contents alone. In every other case tv1 is left empty.
            ao.tv1.setText("");
            if (vo.getType() == 1) {
                if (vo.getOrderId() != null && !"".equals(vo.getOrderId()) && vo.getContents() != null && !"".equals(vo.getContents())) {
                    ao.tv1.setText(vo.getContents());
                }
            } else if (vo.getType() == 2) {
                if (vo.getOrderId() != null && !"".equals(vo.getOrderId()) && vo.getContents() != null && !"".equals(vo.getContents())) {
                    ao.tv1.setText(vo.getContents());
                }
            } else if (vo.getType() == 3) {
                if (vo.getContents() != null && !"".equals(vo.getContents())) {
                    ao.tv1.setText(vo.getContents());
                }
            }
            // A null createTime skips this block entirely, so tv2 is not written for that entry.
            if (vo.getCreateTime() != null) {
                // Any exception from formatting is dropped, and tv2 is left as it was.
                try {
                    String dateString = formatter.format(vo.getCreateTime());
                    ao.tv2.setText(dateString);
                } catch (Exception e) {
                }
            }
        }

        return v;
    }

    private class AdapterObject {
        /** 描述 **/
        private TextView tv1;
        /** 时间 **/
        private TextView tv2;
    }
}
