/*
 * Shows goods listings, one per GoodsVO, in the same row layout as the carpool orders. Each row
 * has the goods name, the departure date as given in the data, and a status line over a background
 * chosen by status. Row views are found once and kept in an AdapterObject set as the view's tag.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.vo.GoodsVO;

/**
 * 货源列表适配器
 */
public class GoodsAdapter extends BaseAdapter {

    private ArrayList<GoodsVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;

    public GoodsAdapter(Activity context, ArrayList<GoodsVO> list) {

        this.mcontext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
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

        GoodsVO vo = list.get(position);

        if (convertView == null) {

            // Reuses item_carpoolorder, so the ids layout, tv1, tv2 and tv3 are the same ones
            // CarpoolOrderAdapter fills.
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

        if(vo != null) {

            // Only null and empty are skipped (and empty the cell); the text "null" would be shown as is.
            if(vo.getGoodsName() != null && !"".equals(vo.getGoodsName())){

                ao.tv1.setText(vo.getGoodsName());
            } else {

                ao.tv1.setText("");
            }

            // The departure date is already text and is shown without formatting, under the same
            // null and empty test as the name.
            if(vo.getDepartureDate() != null && !"".equals(vo.getDepartureDate())) {

                ao.tv2.setText(vo.getDepartureDate());
            } else {

                ao.tv2.setText("");
            }

            // Statuses 0 and 2 show fixed texts, and status 1 shows the grab count, so a grab
            // number of 3 gives "3人抢单". Any other status changes neither the background nor tv3.
            if (vo.getStatus() == 0) {

                ao.layout.setBackgroundResource(R.drawable.hyhs);
                ao.tv3.setText("已结束");
            } else if (vo.getStatus() == 1) {

                ao.layout.setBackgroundResource(R.drawable.hycs);
                ao.tv3.setText(vo.getGrabNumber() + "人抢单");
            } else if (vo.getStatus() == 2) {

                ao.layout.setBackgroundResource(R.drawable.hyls);
                ao.tv3.setText("已下单");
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

        private LinearLayout layout;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
    }
}
