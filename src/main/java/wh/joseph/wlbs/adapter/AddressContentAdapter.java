/*
 * Lists addresses as radio buttons so that at most one is chosen, and keeps the choice in each
 * AddressVO's check flag. Binding a row sets its button from that flag. Checking a button sets the
 * flag, clears it on every other address, unchecks the previously checked button if its row is on
 * screen, and stores the new position in checkedIndex. A check also dims the caller's edit box,
 * hides its cursor and makes the caller's layout focusable.
 */
package wh.joseph.wlbs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import wh.joseph.wlbs.R;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.AddressVO;

/**
 * 收货地址列表适配器
 */
public class AddressContentAdapter extends BaseAdapter {

    /**
     * Position of the last button checked by a tap, or -1 before any; it is used to find that
     * row's button among the visible children.
     */
    private int checkedIndex = -1;
    private ArrayList<AddressVO> list;

    private Activity mcontext;
    private LayoutInflater mInflater;

    /**
     * These three views belong to the caller's screen; the adapter only reads scroll state from
     * the list and restyles the edit box and the layout.
     */
    private ListView listview;
    private EditText edittext;
    private LinearLayout layout;

    public AddressContentAdapter(Activity context, ArrayList<AddressVO> list, ListView listview, EditText edittext, LinearLayout layout) {

        this.mcontext = context;
        this.listview = listview;
        this.edittext = edittext;
        this.layout = layout;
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AddressVO vo = list.get(position);

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_addresscontent, null);

            ao = new AdapterObject();

            // 设置对应的字段
            ao.radio = (RadioButton) convertView.findViewById(R.id.radio);
            convertView.setTag(ao);

        } else {

            ao = (AdapterObject) convertView.getTag();
        }

        if(Utils.hasValue(vo.getContent())){

            ao.radio.setText(vo.getContent());
        }
        else{

            ao.radio.setText("");
        }

        // The position becomes the button's id, which lets the listener find the previous button
        // with findViewById(checkedIndex) and record buttonView.getId() as the new index.
        ao.radio.setId(position);

        // The listener of the row's previous address is taken off first, so setting the check
        // state below cannot change that address.
        ao.radio.setOnCheckedChangeListener(null);
        if (vo.isCheck()) {

            ao.radio.setChecked(true);
        } else {

            ao.radio.setChecked(false);
        }

        // The tag names the address the button shows now, so the listener changes that item and
        // not one bound before the view was recycled.
        ao.radio.setTag(vo);

        ao.radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                AddressVO avo = (AddressVO) buttonView.getTag();

                if (isChecked) {

                    avo.setCheck(true);

                    // Every other address loses its check in the list, also one whose row is off
                    // screen; the visible row of the previous one is unchecked below.
                    for (AddressVO other : list) {

                        if (other != avo) {

                            other.setCheck(false);
                        }
                    }

                    if (checkedIndex != -1) {

                        // Turns a list position into an index among the visible children: with
                        // checkedIndex 5 and first visible position 3, the old button is child 2.
                        // A negative index or a null child means the row is off screen, and only
                        // the flag cleared above unchecks that address.
                        int childIndex = checkedIndex - listview.getFirstVisiblePosition();

                        if (childIndex >= 0) {

                            View item = listview.getChildAt(childIndex);
                            if (item != null) {

                                RadioButton rb = (RadioButton) item.findViewById(checkedIndex);

                                if (rb != null) {

                                    // Checking the same button again must not uncheck it, so its
                                    // own row is skipped.
                                    if (checkedIndex != buttonView.getId()) {

                                        rb.setChecked(false);
                                    }
                                }
                            }
                        }
                    }

                    checkedIndex = buttonView.getId();

                    // 取消编辑框的焦点和游标
                    edittext.setTextColor(mcontext.getResources().getColor(R.color.littlegray));
                    edittext.setCursorVisible(false);
                    // Making the layout focusable in touch mode lets it take focus from the edit
                    // box.
                    layout.setFocusable(true);
                    layout.setFocusableInTouchMode(true);
                }
                else{

                    // Unchecking only clears this address's flag and leaves the other addresses as
                    // they are.
                    avo.setCheck(false);
                }
            }
        });

        return convertView;
    }

    private AdapterObject ao;

    // 对应控件
    private class AdapterObject {

        private RadioButton radio;
    }

}
