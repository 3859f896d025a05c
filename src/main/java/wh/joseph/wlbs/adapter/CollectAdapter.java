/*
 * Lists CollectVO entries, each with a round head photo and three text fields: name, type name and
 * car number. Photos come from the Volley ImageLoader obtained through VolleyTool. The request
 * handle for each photo is kept in the image view's tag, so a recycled row can cancel it. Rows
 * reuse an AdapterObject of their views, kept as the view's tag.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.utils.VolleyTool;
import wh.joseph.wlbs.view.RoundImageView;
import wh.joseph.wlbs.vo.CollectVO;

/**
 * 收藏适配器
 */
public class CollectAdapter extends BaseAdapter {

    private ArrayList<CollectVO> list;
    private Activity mcontext;
    private LayoutInflater mInflater;
    /**
     * Taken once from the VolleyTool instance for this context and shared by all rows.
     */
    private ImageLoader imageLoader;

    public CollectAdapter(Activity context, ArrayList<CollectVO> list) {

        this.mcontext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(mcontext);
        imageLoader = VolleyTool.getInstance(mcontext).getmImageLoader();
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

        CollectVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_collect, null);

            ao = new AdapterObject();

            // 设置对应的字段
            ao.iv = (RoundImageView) convertView.findViewById(R.id.iv);
            ao.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            ao.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            ao.tv3 = (TextView) convertView.findViewById(R.id.tv3);

            convertView.setTag(ao);

        } else {

            ao = (AdapterObject) convertView.getTag();
        }

        if(vo != null){

            // A recycled row drops the photo request of the item it showed before, so that photo
            // cannot land here later, and starts again from moren_tx.
            if(ao.iv.getTag() != null){

                ((ImageLoader.ImageContainer) ao.iv.getTag()).cancelRequest();
            }
            // The default picture is set at once, so the row does not show the previous item's
            // photo while the new one loads.
            ao.iv.setImageResource(R.drawable.moren_tx);

            // Only a non-null, non-empty photo address starts a request; otherwise the default
            // picture stays.
            if(vo.getHeadPhoto() != null && !"".equals(vo.getHeadPhoto())){

                try {

                    // 加载图片
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                            ao.iv, R.drawable.moren_tx, R.drawable.moren_tx);

                    // The returned ImageContainer is stored as the tag for the cancel step on the
                    // next bind. The listener shows moren_tx both while loading and on error.
                    ao.iv.setTag(imageLoader.get(vo.getHeadPhoto(), listener));
                }
                catch(Exception e){}
            }

            // Text fields are filled only when the value is neither null nor the literal "null";
            // otherwise they are emptied.
            if(vo.getName() != null && !"null".equals(vo.getName())){

                ao.tv1.setText(vo.getName());
            }
            else{

                ao.tv1.setText("");
            }

            if(vo.getTypeName() != null && !"null".equals(vo.getTypeName())){

                ao.tv2.setText(vo.getTypeName());
            }
            else{

                ao.tv2.setText("");
            }

            if(vo.getCarNo() != null && !"null".equals(vo.getCarNo())){

                ao.tv3.setText(vo.getCarNo());
            }
            else{

                ao.tv3.setText("");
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
         * Its tag holds the pending ImageContainer, or null before the first request.
         */
        private RoundImageView iv;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
    }
}
