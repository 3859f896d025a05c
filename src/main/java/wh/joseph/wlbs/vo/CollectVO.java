/*
 * Mutable, serializable record of one saved carrier entry, combining a collectId with the
 * carrier's display fields. All fields stay at their defaults until set.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 收藏的车主
 */
public class CollectVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Date is stored and returned by reference, not copied.
	 */
	private Date createTime;
	/**
	 * name, carNo, headPhoto and typeName are plain strings with no link back to any CarrierVO
	 * sharing this carrierId.
	 */
	private String name;
	private String carNo;
	/**
	 * collectId, userId and carrierId are separate longs. An unset id reads as 0.
	 */
	private long collectId;
	private long userId;
	private long carrierId;
	private String headPhoto;
	private String typeName;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public long getCollectId() {
		return collectId;
	}

	public void setCollectId(long collectId) {
		this.collectId = collectId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getCarrierId() {
		return carrierId;
	}

	public void setCarrierId(long carrierId) {
		this.carrierId = carrierId;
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
}
