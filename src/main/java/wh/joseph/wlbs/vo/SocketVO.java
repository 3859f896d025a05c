/*
 * Holds one pushed socket message as a mutable serializable bean: a position (latitude,
 * longitude), carrier and order ids, a name, message text, the int codes result and types, and a
 * time. Every field starts at its Java default (0, 0.0 or null) and no setter validates its input.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 推送消息
 */
public class SocketVO implements Serializable {
	/**
	 * Fixing the id at 1L keeps Java serialization matching this class while the id stays
	 * unchanged, even after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These coordinates default to 0.0, so a message whose position was never set cannot be told
	 * apart from one at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The ids differ in width: carrierId and orderId are long, while id and number are int.
	 */
	private long carrierId;
	private String name;
	private long orderId;
	private int id;
	private int number;
	private String msg;
	private int result;
	private int types;
	private Date times;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	/**
	 * Returns the stored Date itself, not a copy, so a caller that changes it also changes this
	 * message.
	 */
	public Date getTimes() {
		return times;
	}

	public void setTimes(Date times) {
		this.times = times;
	}
}
