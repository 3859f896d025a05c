/*
 * Carries the fields of one version record as a mutable serializable bean: its creation time, the
 * isupdate and isforce int flags, a url, a versionid, a name and the version string. All fields
 * start at Java defaults (0 or null) and the setters store values unchecked.
 */
package wh.joseph.wlbs.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 版本信息
 */
public class VersionVO implements Serializable {
	/**
	 * An explicit id keeps Java serialization matching this class for as long as the value is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Date createtime;
	/**
	 * These are ints, not booleans, so any value can be stored and nothing here limits them to 0
	 * or 1.
	 */
	private int isupdate;
	private int isforce;
	private String url;
	private int versionid;
	private String name;
	private String version;

	public Date getCreatetime() {
		return createtime;
	}

	/**
	 * Stores the caller's Date reference without copying it.
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public int getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}

	public int getIsforce() {
		return isforce;
	}

	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersionid() {
		return versionid;
	}

	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
