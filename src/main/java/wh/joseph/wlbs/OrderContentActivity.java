/*
 * Shows one order and, while the order allows it, lets the shipper cancel it after a confirm
 * dialog. Load and cancel share sendDatas, which posts the encrypted order id to the order server,
 * and the handler routes the replies by what. The cancel button stays hidden until a loaded reply
 * shows the order can still be cancelled, and a successful cancel reloads quietly so the button is
 * recomputed. Subclasses change the screen through two hooks: layout picks the content view, and
 * showOrder fills the fields below the order code and status.
 */
package wh.joseph.wlbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import wh.joseph.wlbs.connection.CommonHTTPCommunication;
import wh.joseph.wlbs.connection.Params;
import wh.joseph.wlbs.utils.ParserJSON;
import wh.joseph.wlbs.utils.Utils;
import wh.joseph.wlbs.vo.CommonVO;
import wh.joseph.wlbs.vo.OrderContentVO;

/**
 * 订单详情: one order placed with a carrier (long extra "id"). While the order is not yet under way
 * (currStatus "00" or "01", not cancelled) it can be cancelled; a cancel sends orderTag so the order
 * lists reload, and the detail reloads.
 */
public class OrderContentActivity extends Activity implements View.OnClickListener {
	private Button left, button;
	/**
	 * Protected so that subclasses can fill them from showOrder.
	 */
	protected TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;
	private CommonVO cvo;
	private OrderContentVO vo;
	private List<NameValuePair> plist;
	private Handler handler;
	private long id; // 订单id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout() is read before any view lookup, so an overriding layout must at least hold
		// left, button, tv1, tv2 and every field its showOrder writes.
		setContentView(layout());
		initialHandler();
		initialComponents();
		initialView();
		initialListener();
		requestDatas(true);
	}

	protected int layout() {
		return R.layout.activity_ordercontent;
	}

	private void initialComponents() {
		cvo = new CommonVO();
		vo = new OrderContentVO();
		plist = new ArrayList<NameValuePair>();
		Bundle bundle = getIntent().getExtras();
		// Without extras id is 0, and that is what both requests send as orderId.
		id = bundle != null ? bundle.getLong("id") : 0;
	}

	private void initialView() {
		left = (Button) findViewById(R.id.left);
		button = (Button) findViewById(R.id.button);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv12 = (TextView) findViewById(R.id.tv12);
		// Hidden until updateView decides, so no cancel can be sent before the order has loaded.
		button.setVisibility(View.GONE);
	}

	private void initialListener() {
		left.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * what 0 loads the order from order/shipper/content, what 1 cancels it through order/shipper/cancel.
	 */
	private void sendDatas(String path, int what, boolean tag) {
		JSONObject data = new JSONObject();
		try {
			JSONObject data1 = new JSONObject();
			data1.put("session", Utils.getSession(this));
			data1.put("orderId", id);
			Utils.getCommonSign(data, Utils.getSession(this), "JSON", System.currentTimeMillis(), data1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// plist is shared by load and cancel and is cleared each time; the Params object is new
		// for every request.
		plist.clear();
		plist.add(new BasicNameValuePair("session", Utils.getSession(this)));
		plist.add(new BasicNameValuePair("MSG", Utils.getEncrypt(data.toString())));
		Params param = new Params();
		param.setUrl(Utils.OrderHead + path);
		param.setRequestType("post");
		param.setList(plist);
		param.setWhat(what);
		param.setActivity(this);
		param.setHandler(handler);
		// Quiet requests (tag false) show neither the busy indicator nor the error tip; the reload
		// after a cancel uses this.
		param.setShowBusy(tag);
		param.setShowExceptionTip(tag);
		new CommonHTTPCommunication(param).startCommonHttpConnect();
	}

	private void requestDatas(boolean tag) {
		sendDatas("order/shipper/content", 0, tag);
	}

	private void initialHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg != null && msg.obj != null) {
					String json = msg.obj.toString();
					switch (msg.what) {
					case 0:
						parserJson(json);
						break;
					case 1:
						parserCancel(json);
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
		// Both objects are replaced for every reply, so no field from an earlier load carries over
		// into this one.
		vo = new OrderContentVO();
		ParserJSON.parserOrderContentJson(Utils.getDecrypt(json), cvo, vo);
		// Any other result leaves the screen and the button as they were.
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			updateView();
		}
	}

	private void parserCancel(String json) {
		cvo = new CommonVO();
		ParserJSON.parserOrderCancelJson(Utils.getDecrypt(json), cvo);
		if (cvo.getResult() != null && cvo.getResult().equals("0x0000")) {
			// The reply's text comes in data.result, which the parser stores as message.
			Toast.makeText(this, cvo.getMessage(), Toast.LENGTH_SHORT).show();
			// Only msg "success" triggers the broadcast and the reload; any other "0x0000" reply
			// just shows its text.
			if (cvo.getMsg() != null && cvo.getMsg().equals("success")) {
				sendBroadcast(new Intent(Utils.orderTag));
				// The reload is quiet, and its reply goes through updateView, which sets the
				// button's visibility again.
				requestDatas(false);
			}
		}
	}

	/**
	 * Shared with subclasses. Negative values print as 0 and at most two decimals are kept, so
	 * 12.5 gives "12.5" and 3.0 gives "3".
	 */
	protected static String num(double d) {
		return new DecimalFormat("#.##").format(d > 0 ? d : 0);
	}

	private void updateView() {
		tv1.setText("订单编号：" + vo.getOrderCode());
		tv2.setText("订单状态：" + vo.getCurrStatusTag());
		showOrder(vo);
		// An order can be cancelled only before it is under way: states "00" and "01", not yet cancelled.
		boolean allow = vo.getIsCancel() == 0 && ("00".equals(vo.getCurrStatus()) || "01".equals(vo.getCurrStatus()));
		button.setVisibility(allow ? View.VISIBLE : View.GONE);
	}

	/** The order's own fields below its code and status. */
	protected void showOrder(OrderContentVO vo) {
		tv3.setText("货物：" + vo.getGoodsName() + "  " + num(vo.getGoodsWeight()) + "吨  " + num(vo.getGoodsVolume()) + "方");
		// A missing begin date leaves nothing after the label.
		tv4.setText("发货时间：" + (vo.getBeginDate() != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vo.getBeginDate()) : ""));
		tv5.setText("车主：" + vo.getCarrierName() + "  " + vo.getCarrierPhone());
		tv6.setText("车辆：" + vo.getCarNo() + "  " + vo.getCarType());
		tv7.setText("起点：" + vo.getStartAddress());
		tv8.setText("终点：" + vo.getEndAddress());
		tv9.setText("收货人：" + vo.getConsignee() + "  " + vo.getConsigneePhone());
		tv10.setText("运费：" + num(vo.getDeliverFee()) + "元  保险费：" + num(vo.getInsuranceFee()) + "元");
		// Pay status 1 shows "（已支付）", 2 shows "（已退还）" and any other value shows "（未支付）".
		tv11.setText("交易押金：" + num(vo.getShipperDeposit()) + "元" + (vo.getShipperPayStatus() == 1 ? "（已支付）" : vo.getShipperPayStatus() == 2 ? "（已退还）" : "（未支付）"));
		tv12.setText("备注：" + vo.getRemark());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.button) {
			new AlertDialog.Builder(this).setTitle("友情提示").setMessage("确定要取消该订单吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The cancel is sent only from the confirm button, with the busy indicator and
					// error tip on; "返回" just closes the dialog.
					sendDatas("order/shipper/cancel", 1, true);
				}
			}).setNegativeButton("返回", null).show();
		}
	}
}
