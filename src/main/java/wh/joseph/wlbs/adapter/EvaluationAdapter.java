/*
 * Shows evaluations, one per EvaluationVO, each with the shipper name, the time, a rating bar and
 * the message text. Views are looked up once per inflated row and kept in an
 * EvaluationAdapterObject set as the view's tag. A present message is shown in dark red, and a
 * missing one is replaced by a gray placeholder.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.vo.EvaluationVO;

/**
 * 评价适配器
 */
public class EvaluationAdapter extends BaseAdapter {

    private ArrayList<EvaluationVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;
    /**
     * Minute precision for the evaluation time.
     */
    private SimpleDateFormat formatter;

    public EvaluationAdapter(Activity context, ArrayList<EvaluationVO> list) {

        this.mcontext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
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

        EvaluationVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_evaluation, null);

            ao = new EvaluationAdapterObject();

            // 设置对应的字段
            ao.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
            ao.name = (TextView) convertView.findViewById(R.id.name);
            ao.time = (TextView) convertView.findViewById(R.id.time);
            ao.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(ao);
        } else {

            ao = (EvaluationAdapterObject) convertView.getTag();
        }

        // Empty, null and the literal "null" all empty the name.
        if(vo.getShippername() != null && !"".equals(vo.getShippername()) && !"null".equals(vo.getShippername())){

            ao.name.setText(vo.getShippername());
        } else {

            ao.name.setText("");
        }

        if (vo.getCreateTime() != null) {

            try {

                String dateString = formatter.format(vo.getCreateTime());
                ao.time.setText(dateString);

            } catch (Exception e) {
            }
        } else {

            ao.time.setText("");
        }

        // The score is truncated to an int before doubling, so a score of 4.5 sets progress 8 and
        // a score of 3 sets 6; the fraction of the score is dropped.
        ao.ratingbar.setProgress(((int) vo.getScore()) * 2);

        // Uses the same three-way test as the name: null, empty and "null" all count as no
        // message.
        if(vo.getMsg() != null && !"".equals(vo.getMsg()) && !"null".equals(vo.getMsg())){

            ao.content.setText(vo.getMsg());
            ao.content.setTextColor(mcontext.getResources().getColor(R.color.darkred));
        }
        else{

            // The color is set in both branches because a recycled row may carry the other color.
            ao.content.setText("未点评更多");
            ao.content.setTextColor(mcontext.getResources().getColor(R.color.littlegray));
        }

        return convertView;
    }

    /**
     * Reassigned on every getView call, so it holds only the row being bound.
     */
    private EvaluationAdapterObject ao; // 对应控件

    // 对应控件
    private class EvaluationAdapterObject {

        private RatingBar ratingbar;
        private TextView name;
        private TextView time;
        private TextView content;
    }
}
