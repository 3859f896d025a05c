/*
 * Serializable value object holding one order's data: its id and code, goods description, send and
 * creation times, shipper and carrier amounts and payment states, several int flags, and the
 * current status as a code string plus its display name. It has only plain getters and setters
 * with no validation, so any value, including null for the object-typed fields, is accepted and
 * returned as stored.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description OrderVO的类
 */
public class OrderVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Date startTime;//发货时间
    private Date createTime;//下单时间
    /**
     * Boxed Long, so it is null until set, and unboxing the getter's result into a long before
     * then throws NullPointerException.
     */
    private Long orderId;//订单id
    private String orderCode;//订单编号
    private String goodsName;//货物名称
    private String goodsNum;//货物数量
    /**
     * Kept as free text, so quantity and weight or volume are not parsed or checked here.
     */
    private String goodsSum;//货物重量/体积
    /**
     * Also boxed and nullable, unlike the int status and flag fields below, which default to 0.
     */
    private Integer orderStatus;//订单状态
    /**
     * Amounts are doubles, so sums or comparisons of them carry binary floating-point rounding.
     */
    private double shipperPayMoney;//运价
    private double carrierPayMoney;//车辆实际运费
    private int shipperPayStatus;//发货方运费支付状态
    private int carrierPayStatus;//车主已付押金/运费状态
    private double carrierDeposit;//货主押金金额
    /**
     * These int flags default to 0 when never set; the class gives no meaning to particular
     * values.
     */
    private int isCancel;//订单是否取消
    private int isDisputed;//有未处理的投诉订单
    private int isReparation;//强制赔付按钮
    private int isDeliver;//有没处理的配送单
    private int isReceive;//有未处理的收货单
    private int updateStatus;//是否有效状态
    /**
     * Set independently of currStatusName; nothing here keeps the code and its description in
     * step.
     */
    private String currStatus;//当前订单所处状态
    private String currStatusName;//当前订单所处状态描述


    /**
     * Dates are stored and returned as the same object, so changing a returned Date changes this
     * order.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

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

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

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

    public int getShipperPayStatus() {
        return shipperPayStatus;
    }

    public void setShipperPayStatus(int shipperPayStatus) {
        this.shipperPayStatus = shipperPayStatus;
    }

    public int getCarrierPayStatus() {
        return carrierPayStatus;
    }

    public void setCarrierPayStatus(int carrierPayStatus) {
        this.carrierPayStatus = carrierPayStatus;
    }

    public double getCarrierDeposit() {
        return carrierDeposit;
    }

    public void setCarrierDeposit(double carrierDeposit) {
        this.carrierDeposit = carrierDeposit;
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

    public String getCurrStatus() {
        return currStatus;
    }

    public void setCurrStatus(String currStatus) {
        this.currStatus = currStatus;
    }

    public String getCurrStatusName() {
        return currStatusName;
    }

    public void setCurrStatusName(String currStatusName) {
        this.currStatusName = currStatusName;
    }

    /**
     * Static accessor for the serialization version constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
