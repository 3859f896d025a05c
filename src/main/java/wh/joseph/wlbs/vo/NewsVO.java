/*
 * Mutable, serializable record of one message entry with its type, text and related ids. Fields
 * stay at their defaults until set.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 消息
 */
public class NewsVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date createTime;
	/**
	 * goodsSourceId and messageId are ints, while orderId and receiveId are Strings. Comparing
	 * orderId with the long ids elsewhere in this package needs parsing.
	 */
	private int goodsSourceId;
	private int messageId;
	/**
	 * type is a raw int, and no set of allowed values is enforced.
	 */
	private int type;
	private String orderId;
	private String receiveId;
	private String contents;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getGoodsSourceId() {
		return goodsSourceId;
	}

	public void setGoodsSourceId(int goodsSourceId) {
		this.goodsSourceId = goodsSourceId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}
}
