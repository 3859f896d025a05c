/*
 * Serializable value object for one evaluation: carrier and shipper ids, message text, a numeric
 * score, the shipper's name, gender and head-photo string, and a creation time, all reached
 * through plain getters and setters.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 评价类
 */
public class EvaluationVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ids default to 0 when never set, so 0 cannot be told apart from an unset id.
	 */
	private long carrierid;
	private long shipperid;
	private String msg;
	/**
	 * Kept as a double, so fractional scores are allowed and no range is checked.
	 */
	private double score;
	private String shippername;
	private String shippergender;
	private String shipperheadphoto;
	/**
	 * The Date is stored and returned as the same object, so changing it outside changes this
	 * evaluation.
	 */
	private Date createTime;

	public long getCarrierid() {
		return carrierid;
	}

	public void setCarrierid(long carrierid) {
		this.carrierid = carrierid;
	}

	public long getShipperid() {
		return shipperid;
	}

	public void setShipperid(long shipperid) {
		this.shipperid = shipperid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getShippername() {
		return shippername;
	}

	public void setShippername(String shippername) {
		this.shippername = shippername;
	}

	public String getShippergender() {
		return shippergender;
	}

	public void setShippergender(String shippergender) {
		this.shippergender = shippergender;
	}

	public String getShipperheadphoto() {
		return shipperheadphoto;
	}

	public void setShipperheadphoto(String shipperheadphoto) {
		this.shipperheadphoto = shipperheadphoto;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
