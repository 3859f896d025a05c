/*
 * Mutable, serializable record of one goods posting. It holds the goods, its route text, timing,
 * status counters and owning ids. Every field stays at its default until set, and no setter checks
 * its value.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 货源
 */
public class GoodsVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * departureTime (a Date) and departureDate (a String) are stored separately; setting one never
	 * updates the other.
	 */
	private Date departureTime;
	private Date createTime;
	/**
	 * goodsSourceId, userId and orderId are ints here, whereas other records in this package hold
	 * ids as long. Moving a value from those records needs a narrowing cast.
	 */
	private int goodsSourceId;
	private int userId;
	private int orderId;
	private String goodsName;
	private String goodsImage;
	/**
	 * Weight and volume are doubles, with no unit or range enforced here.
	 */
	private double goodsWeight;
	private double goodsVolume;
	private String departureDate;
	/**
	 * Each end of the route has a short address and a detail address, kept as four independent
	 * strings.
	 */
	private String startAddr;
	private String startDetailAddr;
	private String endAddr;
	private String endDetailAddr;
	private String noteInfo;
	/**
	 * infoType and status are plain ints, and any value is accepted.
	 */
	private int infoType;
	private int status;
	/**
	 * grabNumber is simply the value last set; nothing here counts entries.
	 */
	private int grabNumber;

	/**
	 * Returns the stored Date instance, not a copy.
	 */
	public Date getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(Date departureTime) {
		this.departureTime = departureTime;
	}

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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public double getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(double goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public double getGoodsVolume() {
		return goodsVolume;
	}

	public void setGoodsVolume(double goodsVolume) {
		this.goodsVolume = goodsVolume;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public String getStartAddr() {
		return startAddr;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public String getStartDetailAddr() {
		return startDetailAddr;
	}

	public void setStartDetailAddr(String startDetailAddr) {
		this.startDetailAddr = startDetailAddr;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public String getEndDetailAddr() {
		return endDetailAddr;
	}

	public void setEndDetailAddr(String endDetailAddr) {
		this.endDetailAddr = endDetailAddr;
	}

	public String getNoteInfo() {
		return noteInfo;
	}

	public void setNoteInfo(String noteInfo) {
		this.noteInfo = noteInfo;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGrabNumber() {
		return grabNumber;
	}

	public void setGrabNumber(int grabNumber) {
		this.grabNumber = grabNumber;
	}
}
