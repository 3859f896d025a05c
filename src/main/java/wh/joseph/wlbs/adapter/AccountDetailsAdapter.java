/*
 * Fills the rows of an account statement list, one row per AccountVO, and always uses the first
 * row as a fixed header of column titles. Each row's four text cells and its icon are found once
 * when the row is inflated and kept in an AdapterObject set as the view's tag, so recycled rows
 * skip the lookups. Data rows show the time, the order code, a signed amount and a note. A tap on
 * an underlined order code opens OrderContentActivity for that item's order id.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import wh.joseph.wlbs.OrderContentActivity;
import wh.joseph.wlbs.R;
import wh.joseph.wlbs.vo.AccountVO;

/**
 * 账户明细适配器
 */
public class AccountDetailsAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as is, not copied, and its position 0 is taken by the header row.
     */
    private ArrayList<AccountVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;
    /**
     * Drops trailing zeros and keeps at most two decimals: 12.50 is shown as 12.5, 10.0 as 10 and
     * 3.456 as 3.46.
     */
    private DecimalFormat df;
    /**
     * Minute precision, used only for the creation time in the first column.
     */
    private SimpleDateFormat formatter;

    public AccountDetailsAdapter(Activity context, ArrayList<AccountVO> list) {

        this.mcontext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        df = new DecimalFormat("#.##");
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

        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read for every position, including 0, where none of its fields are shown.
        AccountVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_accountdetails, null);

            ao = new AdapterObject();

            // 设置对应的字段
            ao.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            ao.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            ao.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            ao.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            ao.iv = (ImageView) convertView.findViewById(R.id.iv);

            convertView.setTag(ao);

        }
        else{

            ao = (AdapterObject) convertView.getTag();
        }

        // The header row also resets the order-number column to dark gray without underline, since
        // a recycled data row may have left it as a blue link.
        if(position == 0){

            ao.tv1.setText("时间");
            ao.tv2.setText("订单号");
            ao.tv3.setText("金额");
            ao.tv4.setText("备注");
            ao.iv.setVisibility(View.VISIBLE);

            ao.tv2.getPaint().setUnderlineText(false);
            ao.tv2.setTextColor(mcontext.getResources().getColor(R.color.darkgray));
        }
        else {

            // Data rows hide the icon that only the header shows.
            ao.iv.setVisibility(View.GONE);

            if (vo.getCreateTime() != null) {

                try {

                    String dateString = formatter.format(vo.getCreateTime());
                    ao.tv1.setText(dateString);

                } catch (Exception e) {
                }
            }
            else {

                ao.tv1.setText("");
            }

            // The literal text "null" is treated like a missing value. When present, the code is
            // underlined and colored blue to mark it as a link; when missing, the cell is emptied
            // and loses the link look a recycled row may carry.
            if (vo.getOrderCode() != null && !"null".equals(vo.getOrderCode())) {

                ao.tv2.setText(vo.getOrderCode());
                // setFlags replaces the whole flag set, which also clears anti-aliasing, so the
                // next line turns it on again.
                ao.tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                ao.tv2.getPaint().setAntiAlias(true);
                ao.tv2.setTextColor(mcontext.getResources().getColor(R.color.blue));
            }
            else {

                ao.tv2.setText("");
                ao.tv2.getPaint().setUnderlineText(false);
                ao.tv2.setTextColor(mcontext.getResources().getColor(R.color.darkgray));
            }

            // Only flow types 1 and 2 get a signed amount; any other value leaves the amount cell
            // empty.
            if(vo.getChgFlows() == 2){  // 流水类型 1：支出 2：收入

                // With flow type 2, an amount of 25.5 shows as +25.5; with type 1, the same amount
                // shows as -25.5.
                ao.tv3.setText("+" + df.format(vo.getAmount()));
            }
            else if(vo.getChgFlows() == 1){

                ao.tv3.setText("-" + df.format(vo.getAmount()));
            }
            else {

                ao.tv3.setText("");
            }

            // Uses the same null and literal "null" test as the order code; a missing note empties
            // the cell.
            if (vo.getNoteInfo() != null && !"null".equals(vo.getNoteInfo())) {

                ao.tv4.setText(vo.getNoteInfo());
            }
            else {

                ao.tv4.setText("");
            }

            // The listener reads the item from the view's tag at click time, so a tap opens the
            // item the cell is bound to now, even after the view was recycled.
            ao.tv2.setTag(vo);

            // 点击订单号跳转
            ao.tv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AccountVO avo = (AccountVO) view.getTag();

                    // An order id of 0 or less means there is no order to open, and the tap does
                    // nothing.
                    if (avo.getOrderId() > 0) {

                        Intent i = new Intent(mcontext, OrderContentActivity.class);
                        Bundle bundle = new Bundle();
                        // OrderContentActivity receives the order id as a long under the key "id".
                        bundle.putLong("id", avo.getOrderId());
                        i.putExtras(bundle);
                        mcontext.startActivity(i);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holder of the row being bound; every getView call reassigns it before use, so it carries no
     * state from one row to the next.
     */
    private AdapterObject ao;

    // 对应控件
    private class AdapterObject {

        /**
         * tv1 to tv4 are the time, order code, amount and note columns, in that order, in both the
         * header and the data rows.
         */
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private ImageView iv;
    }
}
