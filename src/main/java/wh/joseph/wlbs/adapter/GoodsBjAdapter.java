/*
 * Binds a list of CarrierVO entries to item_goodsbj rows, each with a round photo, a name, a type
 * name, a one-price line and a button, and carries one shared GoodsVO for every row. getView takes
 * the AdapterObject from a recycled row's tag, or builds and stores one on first inflate, then
 * fills its views from the carrier at that position. Photos come through the Volley ImageLoader
 * fetched from VolleyTool in the constructor, and each request handle is kept in the image view's
 * tag so a later bind can cancel it. The button opens BusContentActivity with the carrier's ids
 * and price and the shared GoodsVO.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import wh.joseph.wlbs.BusContentActivity;
import wh.joseph.wlbs.R;
import wh.joseph.wlbs.utils.VolleyTool;
import wh.joseph.wlbs.view.RoundImageView;
import wh.joseph.wlbs.vo.CarrierVO;
import wh.joseph.wlbs.vo.GoodsVO;

public class GoodsBjAdapter extends BaseAdapter {
    /**
     * Holder of the row bound most recently; every getView call reassigns it, so it only has
     * meaning within a single call.
     */
    private AdapterObject ao;
    private LayoutInflater mInflater;
    private Activity mcontext;
    private ArrayList<CarrierVO> list;
    /**
     * The same GoodsVO goes into the Intent started from every row's button.
     */
    private GoodsVO gvo;

    private ImageLoader imageLoader;

    public GoodsBjAdapter(Activity mcontext, ArrayList<CarrierVO> list, GoodsVO gvo) {
        this.mcontext = mcontext;
        this.list = list;
        this.gvo = gvo;
        this.mInflater = LayoutInflater.from(mcontext);
        imageLoader = VolleyTool.getInstance(mcontext).getmImageLoader();
    }

    @Override
    public int getCount() {
        // The list passed in is read directly, so changes made to it show once the list view is
        // refreshed.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final CarrierVO vo = list.get(position);
        if (v == null) {
            v = mInflater.inflate(R.layout.item_goodsbj, null);
            ao = new AdapterObject();
            ao.iv = (RoundImageView) v.findViewById(R.id.iv);
            ao.tv1 = (TextView) v.findViewById(R.id.tv1);
            ao.tv2 = (TextView) v.findViewById(R.id.tv2);
            ao.tv3 = (TextView) v.findViewById(R.id.tv3);
            ao.button = (Button) v.findViewById(R.id.button);
            v.setTag(ao);
        } else {
            ao = (AdapterObject) v.getTag();
        }

        if (vo != null) {
            // A recycled row drops the photo request of the carrier it showed before, so that
            // photo cannot land here later, and starts again from moren_tx.
            if (ao.iv.getTag() != null) {
                ((ImageLoader.ImageContainer) ao.iv.getTag()).cancelRequest();
            }
            ao.iv.setImageResource(R.drawable.moren_tx);
            // A URL that is null, empty or the literal text "null" makes no request, and the row
            // keeps moren_tx.
            if (vo.getHeadPhoto() != null && !"".equals(vo.getHeadPhoto()) && !"null".equals(vo.getHeadPhoto())) {
                try {
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(ao.iv, R.drawable.moren_tx, R.drawable.moren_tx);
                    ao.iv.setTag(imageLoader.get(vo.getHeadPhoto(), listener));
                } catch (Exception e) {
                }
            }
            if (vo.getName() != null && !"null".equals(vo.getName())) {
                ao.tv1.setText(vo.getName());
            } else {
                ao.tv1.setText("");
            }
            if (vo.getTypeName() != null && !"null".equals(vo.getTypeName())) {
                ao.tv2.setText(vo.getTypeName());
            } else {
                ao.tv2.setText("");
            }
            // Only a positive price is shown, printed between 一口价： and 元; zero or a negative price
            // clears the text.
            if (vo.getaPrice() > 0) {
                ao.tv3.setText("一口价：" + vo.getaPrice() + "元");
            } else {
                ao.tv3.setText("");
            }

            // The carrier is stored on the button, and the listener reads it back from the clicked
            // view, so a tap always acts on the item last bound to that row.
            ao.button.setTag(vo);
            ao.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CarrierVO cvo = (CarrierVO) v.getTag();

                    Intent i = new Intent(mcontext, BusContentActivity.class);
                    Bundle bundle = new Bundle();
                    // The started activity gets the carrier id under id, the goods source id under
                    // hid, the price under aPrice and the shared GoodsVO under vo.
                    bundle.putLong("id", cvo.getCarrierId());
                    bundle.putLong("hid", cvo.getGoodsSourceId());
                    bundle.putDouble("aPrice", cvo.getaPrice());
                    bundle.putSerializable("vo", gvo);
                    i.putExtras(bundle);
                    mcontext.startActivity(i);
                }
            });
        }

        return v;
    }

    private class AdapterObject {
        /** 头像 **/
        private RoundImageView iv;
        /** 姓名 **/
        private TextView tv1;
        /** 货物种类 **/
        private TextView tv2;
        /** 一口价 **/
        private TextView tv3;
        private Button button;
    }
}
