/*
 * Mutable, serializable holder for one saved address with a check flag. Fields stay at their
 * defaults until set, and no setter validates its input.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 常用地址
 */
public class AddressVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The Date reference is stored and returned as is, not copied.
	 */
	private Date createTime;
	private long aid;
	private String content;
	private long userId;
	/**
	 * Defaults to false, and only setCheck changes it.
	 */
	private boolean check;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
