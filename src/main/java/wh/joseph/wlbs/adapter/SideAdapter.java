/*
 * Binds SideVO vehicle entries to item_twolist rows with plain text and no keyword highlighting.
 * Each row gets a car photo, plate, user name, car type, a rounded distance, four yes/no badges,
 * and the address and business lists joined into single lines. getView takes the AdapterObject
 * from a recycled view's tag or creates one on first inflate. Photos come through the Volley
 * ImageLoader that VolleyTool supplies in the constructor, and each request handle is kept in the
 * image view's tag so the next bind can cancel it.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.utils.VolleyTool;
import wh.joseph.wlbs.vo.SideVO;

public class SideAdapter extends BaseAdapter {
    /**
     * Holder of the row bound most recently; it is overwritten on every getView call.
     */
    private AdapterObject ao;
    private LayoutInflater mInflater;
    private Activity mcontext;
    private ArrayList<SideVO> list;

    private ImageLoader imageLoader;

    public SideAdapter(Activity mcontext, ArrayList<SideVO> list) {
        this.mcontext = mcontext;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        imageLoader = VolleyTool.getInstance(mcontext).getmImageLoader();
    }

    @Override
    public int getCount() {
        // The list passed in is read directly, so the count follows any later change to it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it shifts when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        SideVO vo = list.get(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_twolist, null);
            ao = new AdapterObject();
            ao.tv = (TextView) v.findViewById(R.id.tv);
            ao.tv1 = (TextView) v.findViewById(R.id.tv1);
            ao.tv2 = (TextView) v.findViewById(R.id.tv2);
            ao.tv3 = (TextView) v.findViewById(R.id.tv3);
            ao.tv5 = (TextView) v.findViewById(R.id.tv5);
            ao.tv6 = (TextView) v.findViewById(R.id.tv6);
            ao.iv = (ImageView) v.findViewById(R.id.iv);
            ao.iv1 = (ImageView) v.findViewById(R.id.iv1);
            ao.iv2 = (ImageView) v.findViewById(R.id.iv2);
            ao.iv3 = (ImageView) v.findViewById(R.id.iv3);
            ao.iv4 = (ImageView) v.findViewById(R.id.iv4);
            v.setTag(ao);
        } else {
            ao = (AdapterObject) v.getTag();
        }

        if (vo != null) {
            // A recycled row drops the photo request of the vehicle it showed before, so that
            // photo cannot land here later, and starts again from moren_cl.
            if (ao.iv.getTag() != null) {
                ((ImageLoader.ImageContainer) ao.iv.getTag()).cancelRequest();
            }
            ao.iv.setImageResource(R.drawable.moren_cl);
            // The car photo is requested only when Utils.hasValue returns true for the URL. moren_cl
            // is shown while loading and on failure, and exceptions from the request are dropped.
            if (Utils.hasValue(vo.getCarImg())) {
                try {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(ao.iv, R.drawable.moren_cl, R.drawable.moren_cl);
                    ao.iv.setTag(imageLoader.get(vo.getCarImg(), listener));
                } catch (Exception e) {
                }
            }
            // Null or the literal text "null" clears the plate; the user name and car type below
            // are checked the same way.
            if (vo.getCarNo() != null && !"null".equals(vo.getCarNo())) {
                ao.tv.setText(vo.getCarNo());
            } else {
                ao.tv.setText("");
            }
            if (vo.getUserName() != null && !"null".equals(vo.getUserName())) {
                ao.tv1.setText(vo.getUserName());
            } else {
                ao.tv1.setText("");
            }
            if (vo.getCarType() != null && !"null".equals(vo.getCarType())) {
                ao.tv2.setText(vo.getCarType());
            } else {
                ao.tv2.setText("");
            }
            // The distance is cast to int and divided by 1000 in whole numbers: 4200 gives "4km"
            // and 999 gives 0, shown as "0.5km". Zero or a negative distance shows "距离未知".
            if (vo.getDistance() > 0) {
                if ((int) vo.getDistance() / 1000 >= 1) {
                    ao.tv3.setText((int) vo.getDistance() / 1000 + "km");
                } else {
                    ao.tv3.setText("0.5km");
                }
            } else {
                ao.tv3.setText("距离未知");
            }

            // The flag must equal exactly 1 to pick d1; any other value picks d. The invoice and
            // stevedore badges follow the same rule.
            if (vo.getIsWaybill() == 1) {
                ao.iv1.setImageResource(R.drawable.d1);
            } else {
                ao.iv1.setImageResource(R.drawable.d);
            }
            if (vo.getIsInvoice() == 1) {
                ao.iv2.setImageResource(R.drawable.p1);
            } else {
                ao.iv2.setImageResource(R.drawable.p);
            }
            if (vo.getIsStevedore() == 1) {
                ao.iv3.setImageResource(R.drawable.b1);
            } else {
                ao.iv3.setImageResource(R.drawable.b);
            }
            // c1 is chosen when the sale text is non-null, non-empty and not the literal "null";
            // otherwise c.
            if (vo.getSaleMsg() != null && !"".equals(vo.getSaleMsg()) && !"null".equals(vo.getSaleMsg())) {
                ao.iv4.setImageResource(R.drawable.c1);
            } else {
                ao.iv4.setImageResource(R.drawable.c);
            }
            if (vo.getAddress() != null && vo.getAddress().size() > 0) {
                String address = "";
                // Items are joined with " - ": ["A", "B"] gives "A - B". An item met while the
                // result is still empty replaces it, so ["", "B"] gives "B".
                for (String s : vo.getAddress()) {
                    if (!address.equals("")) {
                        address = address + " - " + s;
                    } else {
                        address = s;
                    }
                }
                ao.tv5.setText(address);
            } else {
                ao.tv5.setText("");
            }
            if (vo.getBusiness() != null && vo.getBusiness().size() > 0) {
                String business = "";
                // Joined in the same way as the address, then set as plain text with no
                // highlighting.
                for (String s : vo.getBusiness()) {
                    if (!"".equals(business)) {
                        business = business + " - " + s;
                    } else {
                        business = s;
                    }
                }
                ao.tv6.setText(business);
            } else {
                ao.tv6.setText("");
            }
        }

        return v;
    }

    private class AdapterObject {
        /** 车牌 **/
        private TextView tv;
        /** 姓名 **/
        private TextView tv1;
        /** 车型 **/
        private TextView tv2;
        /** 距离 **/
        private TextView tv3;
        /** 始发地 **/
        private TextView tv5;
        /** 经营特色 **/
        private TextView tv6;
        /** 车辆照片 **/
        private ImageView iv;
        /** 运费单 **/
        private ImageView iv1;
        /** 发票 **/
        private ImageView iv2;
        /** 装卸服务 **/
        private ImageView iv3;
        /** 货物信息 **/
        private ImageView iv4;
    }
}
