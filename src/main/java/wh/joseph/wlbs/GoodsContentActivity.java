/*
 * Loads one goods source together with the carriers that quoted on it, in a single encrypted
 * request to shipper/user/goodscontent. It fills the header text and the list from the decrypted
 * reply. Each reply rebuilds cvo and gvo and refills the shared list, and only a "0x0000" result
 * updates the screen. Each update makes a new GoodsBjAdapter over that list and the goods source,
 * so the rows always see goods data from the same reply.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.adapter.GoodsBjAdapter;
import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CarrierVO;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.GoodsVO;

/**
 * 货源详情: one goods source (int extra "id") and the carriers that grabbed it, shown by GoodsBjAdapter,
 * whose row button opens BusContentActivity.
 */
public class GoodsContentActivity extends Activity implements View.OnClickListener {
	private Button left;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
	private ListView listview;
	private CommonVO cvo;
	private GoodsVO gvo;
	private ArrayList<CarrierVO> list;
	private GoodsBjAdapter adapter;
	private List<NameValuePair> plist;
	private Handler handler;
	private int id; // 货源id, an int like GoodsVO.goodsSourceId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodscontent);
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
	}

	private void initialComponents() {
		cvo = new CommonVO();
		gvo = new GoodsVO();
		list = new ArrayList<CarrierVO>();
		plist = new ArrayList<NameValuePair>();
		Bundle bundle = getIntent().getExtras();
		// A missing bundle leaves id at 0, which is still sent as goodsSourceId.
		id = bundle != null ? bundle.getInt("id") : 0;
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void initialListener() {
		left.setOnClickListener(this);
	}

	/**
	 * tag turns both the busy indicator and the error tip on or off; onCreate loads with both on.
	 */
	private void requestDatas(boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("goodsSourceId", id);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(Utils.URLHead + "shipper/user/goodscontent");
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(0);
		param.setActivity(this);
		param.setHandler(handler);
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					switch (msg.what) {
					case 0:
						parserJson(msg.obj.toString());
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void parserJson(String json) {
		cvo = new CommonVO();
		gvo = new GoodsVO();
		// The list is emptied before parsing so carriers from an earlier reply are not kept next
		// to the new ones.
		list.clear();
		ParserJSON.parserGoodsContentJson(Utils.getDecrypt(json), cvo, gvo, list);
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			updateView();
		}
	}

	/**
	 * Negative values print as 0 and at most two decimals are kept, so 2.0 prints "2" and 1.5
	 * prints "1.5".
	 */
	private static String num(double d) {
		return new DecimalFormat("#.##").format(d > 0 ? d : 0);
	}

	private void updateView() {
		tv1.setText("货物名称：" + gvo.getGoodsName());
		tv2.setText("重量：" + num(gvo.getGoodsWeight()) + "吨    体积：" + num(gvo.getGoodsVolume()) + "方");
		// Without a parsed departure time, the plain departure date string is shown instead.
		tv3.setText("出发时间：" + (gvo.getDepartureTime() != null
				? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(gvo.getDepartureTime()) : gvo.getDepartureDate()));
		tv4.setText("起点：" + gvo.getStartAddr() + " " + gvo.getStartDetailAddr());
		tv5.setText("终点：" + gvo.getEndAddr() + " " + gvo.getEndDetailAddr());
		// infoType 2 is 零担 and any other value is 整车, the same pair GoodsPublishActivity sends.
		tv6.setText("类型：" + (gvo.getInfoType() == 2 ? "零担" : "整车") + "    备注：" + gvo.getNoteInfo());
		// Status texts as in GoodsAdapter: 0 ended, 1 open with its grab count, 2 ordered.
		tv7.setText(gvo.getStatus() == 0 ? "已结束" : gvo.getStatus() == 2 ? "已下单" : gvo.getGrabNumber() + "人抢单");
		// A new adapter is made for each reply, and it gets gvo as well as the carrier list.
		adapter = new GoodsBjAdapter(this, list, gvo);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired here; clicks inside the list rows are handled by the
		// adapter.
		if (v.getId() == R.id.left) {
			finish();
		}
	}
}
