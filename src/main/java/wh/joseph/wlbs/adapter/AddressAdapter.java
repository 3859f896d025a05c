/*
 * Shows a list of addresses as single text rows, one per AddressVO. The row's TextView is looked
 * up once and kept in an AdapterObject set as the view's tag, so recycled rows reuse it.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.AddressVO;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

    /**
     * The caller's list is used as is, so changes to it appear once the adapter is notified.
     */
    private ArrayList<AddressVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;

    public AddressAdapter(Activity context, ArrayList<AddressVO> list) {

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

        AddressVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_address, null);

            ao = new AdapterObject();

            // 设置对应的字段
            ao.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(ao);

        } else {

            ao = (AdapterObject) convertView.getTag();
        }

        // Shows the content when Utils.hasValue returns true and otherwise writes an empty string,
        // so a recycled row never keeps an older address.
        if(Utils.hasValue(vo.getContent())){

            ao.tv.setText(vo.getContent());
        }
        else{

            ao.tv.setText("");
        }

        return convertView;
    }

    /**
     * Reassigned on every getView call, either from a new inflation or from the view's tag, so it
     * carries no state between rows.
     */
    private AdapterObject ao;

    // 对应控件
    private class AdapterObject {

        private TextView tv;
    }

}
