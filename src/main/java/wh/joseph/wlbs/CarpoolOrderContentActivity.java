/*
 * Reuses the order detail screen for carpool orders, changing only the layout and the fields
 * written below the code and status.
 */
package wh.joseph.wlbs;

import java.text.SimpleDateFormat;

import wh.joseph.wlbs.vo.OrderContentVO;

/**
 * 拼车订单详情: one carpool order (long extra "id"), read like other orders from order/shipper/content;
 * the status text is the one the carrier side sets. Loading and cancelling are OrderContentActivity's
 * (a cancel sends orderTag so CarpoolOrderActivity reloads); only the layout and the fields shown differ.
 */
public class CarpoolOrderContentActivity extends OrderContentActivity {

	@Override
	protected int layout() {
		// The base onCreate reads this before any view lookup, so this layout must hold every id
		// the base class reads.
		return R.layout.activity_carpoolordercontent;
	}

	@Override
	protected void showOrder(OrderContentVO vo) {
		// Only tv3 to tv8 are written here, with the destination direction first; tv9 to tv12 keep
		// whatever the layout gives them.
		tv3.setText("目的方向：" + vo.getEndAddress());
		tv4.setText("起点：" + vo.getStartAddress());
		tv5.setText("货物：" + vo.getGoodsName() + "  " + num(vo.getGoodsWeight()) + "吨  " + num(vo.getGoodsVolume()) + "方");
		tv6.setText("发货时间：" + (vo.getBeginDate() != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(vo.getBeginDate()) : ""));
		tv7.setText("收货人：" + vo.getConsignee() + "  " + vo.getConsigneePhone());
		tv8.setText("备注：" + vo.getRemark());
	}
}
