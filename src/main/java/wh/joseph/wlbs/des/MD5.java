/*
 * Has no state; encoding or digest failures reach the caller as exceptions.
 */
package wh.joseph.wlbs.des;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			// & 0xff maps the signed byte to 0..255 so %02x prints two digits: byte -1 becomes
			// "ff" and 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
