/*
 * Mutable, serializable snapshot of one order's full detail: parties, vehicle, goods, route, money
 * and a spread of status flags. Every field is set independently and starts at null, 0 or 0.0. No
 * setter checks values or keeps related fields consistent, and no method computes anything from
 * them. Dates are stored and returned by reference.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 订单详情
 */
public class OrderContentVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * createTime and beginDate are separate Date references, and nothing orders them.
	 */
	private Date createTime;
	private Date beginDate;
	/**
	 * isEval is an int flag, and any value is accepted.
	 */
	private int isEval;
	private String remark;
	/**
	 * subStatus is an int, while currStatus and currStatusTag beside it are Strings. The three are
	 * set independently and never derived from orderStatus.
	 */
	private int subStatus;
	private String currStatus;
	private String currStatusTag;
	/**
	 * orderCode is a String and orderId a long. They are separate fields and are not checked
	 * against each other.
	 */
	private String orderCode;
	private long orderId;
	private long carrierId;
	/**
	 * orderStatus is a raw int, and this class defines no allowed values.
	 */
	private int orderStatus;
	/**
	 * Shipper and carrier each have a pay status int and a pay amount double. The four are
	 * independent, so a status can change without its amount, and an amount without its status.
	 */
	private int shipperPayStatus;
	private double shipperPayMoney;
	private double carrierPayMoney;
	private int carrierPayStatus;
	/**
	 * deliverFee, insuranceFee and shipperDeposit are stored as given. No total of them is
	 * computed here, and none is tied to shipperPayMoney.
	 */
	private double deliverFee;
	private double insuranceFee;
	private double shipperDeposit;
	/**
	 * period is a bare int, with no unit or range enforced here.
	 */
	private int period;
	/**
	 * isDeliver, isReceive, updateStatus, isCancel, isDisputed and isReparation are ints. Each
	 * keeps whatever value was set, including values other than 0 and 1.
	 */
	private int isDeliver;
	private int isReceive;
	private int updateStatus;
	private int isCancel;
	private int isDisputed;
	private int isReparation;
	private String goodsName;
	/**
	 * goodsNum, goodsSum and goodsOldRate are Strings, while goodsWeight and goodsVolume are
	 * doubles. Arithmetic on the Strings needs parsing first, which throws NumberFormatException
	 * for non-numeric text.
	 */
	private String goodsNum;
	private String goodsSum;
	private double goodsWeight;
	private String goodsOldRate;
	/**
	 * goodsPackage and goodsUnit are free text.
	 */
	private String goodsPackage;
	private String goodsUnit;
	private double goodsVolume;
	/**
	 * Shipper identity fields are all Strings, including gender, whereas CarrierVO and OrderPreVO
	 * hold gender as an int.
	 */
	private String shipperName;
	private String shipperIdcard;
	private String shipperGender;
	private String shipperPhone;
	/**
	 * These vehicle fields have the same names and types as those in CarrierVO, but nothing copies
	 * or synchronises them.
	 */
	private double carLen;
	private String carNo;
	private String carType;
	private String driverLicense;
	/**
	 * Carrier identity fields follow the shipper block: all Strings, each set on its own.
	 */
	private String carrierName;
	private String carrierIdcard;
	private String carrierGender;
	private String carrierPhone;
	/**
	 * pilotType is a String here but an int in CarrierVO and SideVO.
	 */
	private String pilotType;
	/**
	 * consignee and consigneePhone are stored apart from the shipper and carrier contacts.
	 */
	private String consignee;
	private String consigneePhone;
	/**
	 * startAddress and endAddress are full strings kept apart from the province, city and county
	 * fields below; setting one does not update the others.
	 */
	private String endAddress;
	private String startAddress;
	/**
	 * The province, city and county fields are opaque Strings. Only the start side also has Name
	 * fields, so there is no field here for an end-side name.
	 */
	private String startProvince;
	private String startCity;
	private String startCounty;
	private String endProvince;
	private String endCity;
	private String endCounty;
	/**
	 * startProvinceName and startCityName are not derived from startProvince or startCity; each is
	 * set on its own.
	 */
	private String startProvinceName;
	private String startCityName;

	/**
	 * Returns the stored Date instance, so mutating it changes this object.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public int getIsEval() {
		return isEval;
	}

	public void setIsEval(int isEval) {
		this.isEval = isEval;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public String getCurrStatus() {
		return currStatus;
	}

	public void setCurrStatus(String currStatus) {
		this.currStatus = currStatus;
	}

	public String getCurrStatusTag() {
		return currStatusTag;
	}

	public void setCurrStatusTag(String currStatusTag) {
		this.currStatusTag = currStatusTag;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getShipperPayStatus() {
		return shipperPayStatus;
	}

	public void setShipperPayStatus(int shipperPayStatus) {
		this.shipperPayStatus = shipperPayStatus;
	}

	/**
	 * Returns 0.0 when never set, the same value as an explicit zero amount.
	 */
	public double getShipperPayMoney() {
		return shipperPayMoney;
	}

	public void setShipperPayMoney(double shipperPayMoney) {
		this.shipperPayMoney = shipperPayMoney;
	}

	public double getCarrierPayMoney() {
		return carrierPayMoney;
	}

	public void setCarrierPayMoney(double carrierPayMoney) {
		this.carrierPayMoney = carrierPayMoney;
	}

	public int getCarrierPayStatus() {
		return carrierPayStatus;
	}

	public void setCarrierPayStatus(int carrierPayStatus) {
		this.carrierPayStatus = carrierPayStatus;
	}

	public double getDeliverFee() {
		return deliverFee;
	}

	public void setDeliverFee(double deliverFee) {
		this.deliverFee = deliverFee;
	}

	public double getInsuranceFee() {
		return insuranceFee;
	}

	public void setInsuranceFee(double insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	public double getShipperDeposit() {
		return shipperDeposit;
	}

	public void setShipperDeposit(double shipperDeposit) {
		this.shipperDeposit = shipperDeposit;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getIsDeliver() {
		return isDeliver;
	}

	public void setIsDeliver(int isDeliver) {
		this.isDeliver = isDeliver;
	}

	public int getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(int isReceive) {
		this.isReceive = isReceive;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public int getIsCancel() {
		return isCancel;
	}

	public void setIsCancel(int isCancel) {
		this.isCancel = isCancel;
	}

	public int getIsDisputed() {
		return isDisputed;
	}

	public void setIsDisputed(int isDisputed) {
		this.isDisputed = isDisputed;
	}

	public int getIsReparation() {
		return isReparation;
	}

	public void setIsReparation(int isReparation) {
		this.isReparation = isReparation;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * Returns the raw text as set, or null; no numeric conversion happens here.
	 */
	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsSum() {
		return goodsSum;
	}

	public void setGoodsSum(String goodsSum) {
		this.goodsSum = goodsSum;
	}

	public double getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(double goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public String getGoodsOldRate() {
		return goodsOldRate;
	}

	public void setGoodsOldRate(String goodsOldRate) {
		this.goodsOldRate = goodsOldRate;
	}

	public String getGoodsPackage() {
		return goodsPackage;
	}

	public void setGoodsPackage(String goodsPackage) {
		this.goodsPackage = goodsPackage;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public void setGoodsUnit(String goodsUnit) {
		this.goodsUnit = goodsUnit;
	}

	public double getGoodsVolume() {
		return goodsVolume;
	}

	public void setGoodsVolume(double goodsVolume) {
		this.goodsVolume = goodsVolume;
	}

	public String getShipperName() {
		return shipperName;
	}

	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}

	public String getShipperIdcard() {
		return shipperIdcard;
	}

	public void setShipperIdcard(String shipperIdcard) {
		this.shipperIdcard = shipperIdcard;
	}

	public String getShipperGender() {
		return shipperGender;
	}

	public void setShipperGender(String shipperGender) {
		this.shipperGender = shipperGender;
	}

	public String getShipperPhone() {
		return shipperPhone;
	}

	public void setShipperPhone(String shipperPhone) {
		this.shipperPhone = shipperPhone;
	}

	public double getCarLen() {
		return carLen;
	}

	public void setCarLen(double carLen) {
		this.carLen = carLen;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getDriverLicense() {
		return driverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	public String getCarrierIdcard() {
		return carrierIdcard;
	}

	public void setCarrierIdcard(String carrierIdcard) {
		this.carrierIdcard = carrierIdcard;
	}

	public String getCarrierGender() {
		return carrierGender;
	}

	public void setCarrierGender(String carrierGender) {
		this.carrierGender = carrierGender;
	}

	public String getCarrierPhone() {
		return carrierPhone;
	}

	public void setCarrierPhone(String carrierPhone) {
		this.carrierPhone = carrierPhone;
	}

	/**
	 * Returns the String as set, or null if setPilotType was never called.
	 */
	public String getPilotType() {
		return pilotType;
	}

	public void setPilotType(String pilotType) {
		this.pilotType = pilotType;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStartProvince() {
		return startProvince;
	}

	public void setStartProvince(String startProvince) {
		this.startProvince = startProvince;
	}

	public String getStartCity() {
		return startCity;
	}

	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	public String getStartCounty() {
		return startCounty;
	}

	public void setStartCounty(String startCounty) {
		this.startCounty = startCounty;
	}

	public String getEndProvince() {
		return endProvince;
	}

	public void setEndProvince(String endProvince) {
		this.endProvince = endProvince;
	}

	public String getEndCity() {
		return endCity;
	}

	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	public String getEndCounty() {
		return endCounty;
	}

	public void setEndCounty(String endCounty) {
		this.endCounty = endCounty;
	}

	public String getStartProvinceName() {
		return startProvinceName;
	}

	public void setStartProvinceName(String startProvinceName) {
		this.startProvinceName = startProvinceName;
	}

	public String getStartCityName() {
		return startCityName;
	}

	public void setStartCityName(String startCityName) {
		this.startCityName = startCityName;
	}
}
