/*
 * Every call builds a new Cipher, so the static methods share no state. Wrong keys, padding or
 * Base64 input surface as exceptions to the caller.
 */
package wh.joseph.wlbs.des;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * DES/ECB/PKCS5Padding, 密钥为key的UTF-8字节，密文为不换行的Base64
 */
public class DesUtil {

	public static String encryptDES(String data, String key) throws Exception {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key)
				.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decryptDES(String data, String key) throws Exception {
		// DEFAULT decoding also accepts wrapped Base64.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(
				Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "DES"));
		return c;
	}
}
