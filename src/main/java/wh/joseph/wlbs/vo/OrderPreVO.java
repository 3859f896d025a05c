/*
 * Mutable, serializable holder pairing a token and shipperPhone with one carrier's pricing,
 * identity and vehicle fields. Fields stay at their defaults until set and are not checked.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;

/**
 * @description 下单前的信息
 */
public class OrderPreVO implements Serializable {
	/**
	 * Changing this value makes earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * token is stored as a plain String and returned unchanged.
	 */
	private String token;
	/**
	 * carrierId reads 0 when it was never set.
	 */
	private long carrierId;
	private String shipperPhone;
	/**
	 * The four pricing fields use all-lowercase names (startkm, startoverkm), unlike startKm and
	 * startOverKm in CarrierVO. Copying between the two classes needs explicit per-field mapping.
	 */
	private double startkm;
	private double startmoney;
	private double startoverkm;
	private double startovermoney;
	/**
	 * name and phone are separate from shipperPhone, and nothing here relates them.
	 */
	private String name;
	private String phone;
	private String idcard;
	/**
	 * gender is an int, matching CarrierVO but not the String gender fields in OrderContentVO.
	 */
	private int gender;
	private String driverLicense;
	private String carNo;
	private String carType;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
	}

	public String getShipperPhone() {
		return shipperPhone;
	}

	public void setShipperPhone(String shipperPhone) {
		this.shipperPhone = shipperPhone;
	}

	public double getStartkm() {
		return startkm;
	}

	public void setStartkm(double startkm) {
		this.startkm = startkm;
	}

	public double getStartmoney() {
		return startmoney;
	}

	public void setStartmoney(double startmoney) {
		this.startmoney = startmoney;
	}

	public double getStartoverkm() {
		return startoverkm;
	}

	public void setStartoverkm(double startoverkm) {
		this.startoverkm = startoverkm;
	}

	public double getStartovermoney() {
		return startovermoney;
	}

	public void setStartovermoney(double startovermoney) {
		this.startovermoney = startovermoney;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getDriverLicense() {
		return driverLicense;
	}

	public void setDriverLicense(String driverLicense) {
		this.driverLicense = driverLicense;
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
}
