/*
 * Mutable, serializable record of one account entry. Every field keeps its Java default (null, 0
 * or 0.0) until its setter runs, and no setter checks its input.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 账户明细
 */
public class AccountVO implements Serializable {
	/**
	 * Fixed stream version. Changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private Date createTime;
	private String orderCode;
	private int chgFlows;
	private String noteInfo;
	private double amount;
	/**
	 * aid is held as given under its own name. Nothing here ties it to userId or orderId.
	 */
	private long aid;
	private long userId;
	private long orderId;

	/**
	 * Returns the stored Date itself, so mutating the result changes this object.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getChgFlows() {
		return chgFlows;
	}

	public void setChgFlows(int chgFlows) {
		this.chgFlows = chgFlows;
	}

	public String getNoteInfo() {
		return noteInfo;
	}

	public void setNoteInfo(String noteInfo) {
		this.noteInfo = noteInfo;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
