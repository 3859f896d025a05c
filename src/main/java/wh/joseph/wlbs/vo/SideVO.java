/*
 * Mutable, serializable carrier record that adds position and online state to the identity,
 * vehicle and status fields CarrierVO also has. Each field starts at its default and changes
 * through its setter, with no validation. Getters return the stored references, so the Date and
 * ArrayList values are shared with callers.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * @description 附近的车主
 */
public class SideVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private Date createTime;
	private Date actionTime;
	/**
	 * Both lists are null until set and are kept by reference. If the caller that supplied a list
	 * later modifies it, that changes what getBusiness or getAddress returns.
	 */
	private ArrayList<String> business;
	private ArrayList<String> address;
	/**
	 * carrierId reads 0 until it is set.
	 */
	private long carrierId;
	/**
	 * latitude and longitude are doubles with no range check. Unset, they read 0.0, which is a
	 * valid coordinate, so the value alone cannot show whether they were set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * online is an int rather than a boolean, and any value is kept.
	 */
	private int online;
	private String userName;
	private String userPhone;
	private String headPhoto;
	private String name;
	private String idcard;
	/**
	 * gender and pilotType are ints here, as in CarrierVO.
	 */
	private int gender;
	private String idcardFrontimg;
	private String idcardBackimg;
	private int pilotType;
	private String driverLicense;
	private String frontImg;
	private String backImg;
	private double carLen;
	private String carType;
	private String carNo;
	/**
	 * isInvoice, the three *Status fields, isWaybill and isStevedore are ints accepted without
	 * checks.
	 */
	private int isInvoice;
	private int pilotStatus;
	private int carStatus;
	private int idcardStatus;
	/**
	 * distance is stored as supplied; it is not computed from latitude and longitude here.
	 */
	private double distance;
	/**
	 * carImg is a single String, whereas CarrierVO holds carImgs as a list. Moving data between
	 * the two needs an explicit conversion.
	 */
	private String carImg;
	private int isWaybill;
	private int isStevedore;
	/**
	 * saleMsg is free text with no length limit here.
	 */
	private String saleMsg;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * Returns the stored Date itself, so mutating it alters this object.
	 */
	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	/**
	 * Returns the stored list, or null when it was never set.
	 */
	public ArrayList<String> getBusiness() {
		return business;
	}

	public void setBusiness(ArrayList<String> business) {
		this.business = business;
	}

	public ArrayList<String> getAddress() {
		return address;
	}

	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	/**
	 * Returns 0.0 when latitude was never set.
	 */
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

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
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

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getIdcardFrontimg() {
		return idcardFrontimg;
	}

	public void setIdcardFrontimg(String idcardFrontimg) {
		this.idcardFrontimg = idcardFrontimg;
	}

	public String getIdcardBackimg() {
		return idcardBackimg;
	}

	public void setIdcardBackimg(String idcardBackimg) {
		this.idcardBackimg = idcardBackimg;
	}

	public int getPilotType() {
		return pilotType;
	}

	public void setPilotType(int pilotType) {
		this.pilotType = pilotType;
	}

	public String getDriverLicense() {
		return driverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}

	public String getFrontImg() {
		return frontImg;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public String getBackImg() {
		return backImg;
	}

	public void setBackImg(String backImg) {
		this.backImg = backImg;
	}

	public double getCarLen() {
		return carLen;
	}

	public void setCarLen(double carLen) {
		this.carLen = carLen;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public int getIsInvoice() {
		return isInvoice;
	}

	public void setIsInvoice(int isInvoice) {
		this.isInvoice = isInvoice;
	}

	public int getPilotStatus() {
		return pilotStatus;
	}

	public void setPilotStatus(int pilotStatus) {
		this.pilotStatus = pilotStatus;
	}

	public int getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(int carStatus) {
		this.carStatus = carStatus;
	}

	public int getIdcardStatus() {
		return idcardStatus;
	}

	public void setIdcardStatus(int idcardStatus) {
		this.idcardStatus = idcardStatus;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getCarImg() {
		return carImg;
	}

	public void setCarImg(String carImg) {
		this.carImg = carImg;
	}

	public int getIsWaybill() {
		return isWaybill;
	}

	public void setIsWaybill(int isWaybill) {
		this.isWaybill = isWaybill;
	}

	public int getIsStevedore() {
		return isStevedore;
	}

	public void setIsStevedore(int isStevedore) {
		this.isStevedore = isStevedore;
	}

	public String getSaleMsg() {
		return saleMsg;
	}

	public void setSaleMsg(String saleMsg) {
		this.saleMsg = saleMsg;
	}
}
