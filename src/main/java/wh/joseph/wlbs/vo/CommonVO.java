/*
 * Mutable, serializable catch-all for reply fields. One class carries status text, a session
 * string, counters, user details, ids and payment fields. Any field a given use does not set stays
 * at null or 0.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;

/**
 * @description 公共返回结果
 */
public class CommonVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * result is a String, not a boolean or enum, so callers compare its text.
	 */
	private String result;
	private String session;
	/**
	 * msg and message are two independent fields; setting one leaves the other untouched.
	 */
	private String msg;
	private String message;
	private long collectId;
	/**
	 * total and number are ints defaulting to 0, which cannot be told apart from an explicit zero.
	 */
	private int total;
	private int number;
	private String userName;
	private String userPhone;
	private int userType;
	/**
	 * The accessor names are getEvalscore and setEvalscore, unlike getEvalScore in CarrierVO.
	 */
	private double evalscore;
	private long orderId;
	private long recordId;
	/**
	 * payurl and payType are set independently, and nothing here ties one to the other.
	 */
	private String payurl;
	private int payType;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getCollectId() {
		return collectId;
	}

	public void setCollectId(long collectId) {
		this.collectId = collectId;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public double getEvalscore() {
		return evalscore;
	}

	public void setEvalscore(double evalscore) {
		this.evalscore = evalscore;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
