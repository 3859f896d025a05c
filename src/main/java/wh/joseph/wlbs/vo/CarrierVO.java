/*
 * Mutable, serializable record describing one carrier together with its vehicle, pricing, identity
 * images and review fields. Each field starts at its Java default (null, 0 or 0.0) and changes
 * through its own setter. No setter validates, trims or cross-checks values. Getters hand back the
 * stored references, so Date and ArrayList values are shared with whoever set or reads them.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * @description 车主
 */
public class CarrierVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * grabId, goodsSourceId and carrierId are independent longs. An unset id reads as 0, so 0
	 * cannot be told apart from an id that was never set.
	 */
	private long grabId;
	private long goodsSourceId;
	private long carrierId;
	private double aPrice;
	private String name;
	private String headPhoto;
	private String typeName;
	private Date actionTime;
	/**
	 * The three lists are null until set and are stored without copying. Adding to a list obtained
	 * from a getter changes this object's contents.
	 */
	private ArrayList<String> business;
	private ArrayList<String> address;
	private ArrayList<String> carImgs;
	private String workDay;
	/**
	 * workStartTime and workEndTime are plain ints. There is no range check and no check that
	 * start precedes end.
	 */
	private int workStartTime;
	private int workEndTime;
	/**
	 * The four start* values are stored separately, and nothing here computes an amount from them.
	 */
	private double startMoney;
	private double startKm;
	private double startOverMoney;
	private double startOverKm;
	/**
	 * evalScore is a double accepted without bounds.
	 */
	private double evalScore;
	private String saleMsg;
	private String userName;
	private String userPhone;
	private String idcard;
	/**
	 * gender is an int here, while OrderContentVO carries carrier and shipper gender as Strings.
	 * Copying between them needs a conversion.
	 */
	private int gender;
	private String idcardFrontimg;
	private String idcardBackimg;
	/**
	 * pilotType is an int here but a String in OrderContentVO.
	 */
	private int pilotType;
	private String driverLicense;
	private String frontImg;
	private String backImg;
	private double carLen;
	private String carType;
	private String carNo;
	/**
	 * The is* and *Status fields are ints, not booleans, so any int value is accepted and kept.
	 */
	private int isInvoice;
	private int pilotStatus;
	private int carStatus;
	private int idcardStatus;
	/**
	 * distance is stored as supplied; this class never derives it.
	 */
	private double distance;
	private int isWaybill;
	private int isStevedore;
	private int isCollect;

	public long getGrabId() {
		return grabId;
	}

	public void setGrabId(long grabId) {
		this.grabId = grabId;
	}

	public long getGoodsSourceId() {
		return goodsSourceId;
	}

	public void setGoodsSourceId(long goodsSourceId) {
		this.goodsSourceId = goodsSourceId;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	/**
	 * The accessor names are getaPrice and setaPrice, matching the field name letter for letter.
	 * Callers must use these exact spellings.
	 */
	public double getaPrice() {
		return aPrice;
	}

	public void setaPrice(double aPrice) {
		this.aPrice = aPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Returns the shared Date instance, so mutating it alters this object.
	 */
	public Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(Date actionTime) {
		this.actionTime = actionTime;
	}

	/**
	 * Returns the stored list, or null if it was never set. Callers that iterate it must handle
	 * the null case.
	 */
	public ArrayList<String> getBusiness() {
		return business;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show
	 * through getBusiness.
	 */
	public void setBusiness(ArrayList<String> business) {
		this.business = business;
	}

	public ArrayList<String> getAddress() {
		return address;
	}

	public void setAddress(ArrayList<String> address) {
		this.address = address;
	}

	public ArrayList<String> getCarImgs() {
		return carImgs;
	}

	public void setCarImgs(ArrayList<String> carImgs) {
		this.carImgs = carImgs;
	}

	public String getWorkDay() {
		return workDay;
	}

	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}

	public int getWorkStartTime() {
		return workStartTime;
	}

	public void setWorkStartTime(int workStartTime) {
		this.workStartTime = workStartTime;
	}

	public int getWorkEndTime() {
		return workEndTime;
	}

	public void setWorkEndTime(int workEndTime) {
		this.workEndTime = workEndTime;
	}

	public double getStartMoney() {
		return startMoney;
	}

	public void setStartMoney(double startMoney) {
		this.startMoney = startMoney;
	}

	public double getStartKm() {
		return startKm;
	}

	public void setStartKm(double startKm) {
		this.startKm = startKm;
	}

	public double getStartOverMoney() {
		return startOverMoney;
	}

	public void setStartOverMoney(double startOverMoney) {
		this.startOverMoney = startOverMoney;
	}

	public double getStartOverKm() {
		return startOverKm;
	}

	public void setStartOverKm(double startOverKm) {
		this.startOverKm = startOverKm;
	}

	public double getEvalScore() {
		return evalScore;
	}

	public void setEvalScore(double evalScore) {
		this.evalScore = evalScore;
	}

	public String getSaleMsg() {
		return saleMsg;
	}

	public void setSaleMsg(String saleMsg) {
		this.saleMsg = saleMsg;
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

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}
