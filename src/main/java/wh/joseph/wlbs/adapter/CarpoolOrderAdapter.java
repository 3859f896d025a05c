/*
 * Shows carpool orders, one per OrderVO, as rows with the goods name, the start date and the
 * status name, on a background chosen by the order's status code. Views are found once per
 * inflated row and kept in an AdapterObject set as the view's tag. Each text cell is emptied when
 * its value is missing, so nothing from an earlier order stays on a recycled row.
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

/**
 * 拼车订单适配器
 */
public class CarpoolOrderAdapter extends BaseAdapter {

    /**
     * The caller's list is used as is, not copied.
     */
    private ArrayList<OrderVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;
    /**
     * Day precision only, so the start time is shown without its clock time.
     */
    private SimpleDateFormat formatter;

    public CarpoolOrderAdapter(Activity context, ArrayList<OrderVO> list) {

        this.mcontext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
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

        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_carpoolorder, null);

            ao = new AdapterObject();

            // 设置对应的字段
            ao.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            ao.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            ao.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            ao.tv3 = (TextView) convertView.findViewById(R.id.tv3);

            convertView.setTag(ao);

        } else {

            ao = (AdapterObject) convertView.getTag();
        }

        // A null element leaves the row as it was inflated or recycled, with no field changed.
        if(vo != null) {

            // A missing value empties its cell, so a recycled row shows nothing of the order it
            // showed before.
            if(vo.getGoodsName() != null && !"null".equals(vo.getGoodsName())){

                ao.tv1.setText(vo.getGoodsName());
            } else {

                ao.tv1.setText("");
            }

            if(vo.getStartTime() != null) {

                try {

                    String dateString = formatter.format(vo.getStartTime());
                    ao.tv2.setText(dateString);

                } catch (Exception e) {
                }
            } else {

                ao.tv2.setText("");
            }

            if(vo.getCurrStatusName() != null && !"null".equals(vo.getCurrStatusName())){

                ao.tv3.setText(vo.getCurrStatusName());
            } else {

                ao.tv3.setText("");
            }

            // Status codes are compared as two-character strings. Code "02" gets lszt, "06" gets
            // cszt, every other code from "00" to "09" gets hszt, and a code outside that range
            // sets no background.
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

        return convertView;
    }

    /**
     * Reassigned on every getView call, so it holds only the row being bound.
     */
    private AdapterObject ao;

    // 对应控件
    private class AdapterObject {

        /**
         * The row's outer layout, whose background reflects the status.
         */
        private LinearLayout layout;
        /**
         * tv1, tv2 and tv3 hold the goods name, the start date and the status name.
         */
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
    }
}
