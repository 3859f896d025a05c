/*
 * Binds OrderVO entries to item_carpoolorder rows, showing goods name, start date and status name,
 * and tints the row's layout by its status code. getView takes the AdapterObject from a recycled
 * view's tag, or creates one on first inflate and stores it there. Each text field is cleared when
 * its value is missing, so a reused row shows nothing stale for it. Dates use a day-only
 * SimpleDateFormat created once in the constructor.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.vo.OrderVO;

public class OrderAdapter extends BaseAdapter {
    /**
     * Holder of the row bound most recently, reassigned on each getView call.
     */
    private AdapterObject ao;
    private LayoutInflater mInflater;
    private Activity mcontext;
    private ArrayList<OrderVO> list;

    private SimpleDateFormat formatter;

    public OrderAdapter(Activity mcontext, ArrayList<OrderVO> list) {
        this.mcontext = mcontext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        // Day-only pattern: four-digit year, two-digit month and day, in the default locale and
        // time zone. The one instance is shared by every row.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        // Row count follows the list passed in, which is read directly rather than copied.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        OrderVO vo = list.get(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_carpoolorder, null);
            ao = new AdapterObject();
            ao.layout = (LinearLayout) v.findViewById(R.id.layout);
            ao.tv1 = (TextView) v.findViewById(R.id.tv1);
            ao.tv2 = (TextView) v.findViewById(R.id.tv2);
            ao.tv3 = (TextView) v.findViewById(R.id.tv3);
            v.setTag(ao);
        } else {
            ao = (AdapterObject) v.getTag();
        }

        if (vo != null) {
            // Both null and the literal text "null" count as missing and clear tv1; the same test
            // applies to the status name below.
            if (vo.getGoodsName() != null && !"null".equals(vo.getGoodsName())) {
                ao.tv1.setText(vo.getGoodsName());
            } else {
                ao.tv1.setText("");
            }
            if (vo.getStartTime() != null) {
                // Any exception from formatting is dropped, and tv2 keeps its previous text.
                try {
                    String dateString = formatter.format(vo.getStartTime());
                    ao.tv2.setText(dateString);
                } catch (Exception e) {
                }
            } else {
                // An absent start time clears tv2, so a reused row does not keep the date of the
                // order it showed before.
                ao.tv2.setText("");
            }
            if (vo.getCurrStatusName() != null && !"null".equals(vo.getCurrStatusName())) {
                ao.tv3.setText(vo.getCurrStatusName());
            } else {
                ao.tv3.setText("");
            }

            // getCurrStatus must not be null here, since equals is called on it. Code 02 selects
            // lszt and 06 selects cszt; the other eight codes from 00 to 09 all select hszt. Any
            // other value matches no branch and leaves the background as it was.
            if (vo.getCurrStatus().equals("00")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("01")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("02")) {
                ao.layout.setBackgroundResource(R.drawable.lszt);
            } else if (vo.getCurrStatus().equals("03")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("04")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("05")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("06")) {
                ao.layout.setBackgroundResource(R.drawable.cszt);
            } else if (vo.getCurrStatus().equals("07")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("08")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            } else if (vo.getCurrStatus().equals("09")) {
                ao.layout.setBackgroundResource(R.drawable.hszt);
            }
        }

        return v;
    }

    private class AdapterObject {
        /** 背景 **/
        private LinearLayout layout;
        /** 货品名称 **/
        private TextView tv1;
        /** 发车时间 **/
        private TextView tv2;
        /** 订单状态 **/
        private TextView tv3;
    }
}
