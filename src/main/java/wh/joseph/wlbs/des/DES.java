/*
 * Encrypts bytes under a freshly generated key and decrypts that output when given the same key.
 * Only the key from the latest encrypt call is kept, so getKey must be read after encrypt and
 * before the next encrypt.
 */
package wh.joseph.wlbs.des;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 每次加密生成新的AES密钥(GCM模式)；密文前12字节是随机IV。
 */
public class DES {
	private Key key;
	public Key getKey(){
		return key;
	}
	public byte[] encrypt(byte[] m) {
		byte[] enc = null;
		// Cleared first so that, if key generation fails, getKey returns null rather than an
		// earlier key.
		key = null;
		try {
			Security.addProvider(new SunJCE());// Register JCE's Provider
		    KeyGenerator kg = KeyGenerator.getInstance("AES");
		    Cipher mycipher = Cipher.getInstance("AES/GCM/NoPadding");
		    key = kg.generateKey();
		    mycipher.init(Cipher.ENCRYPT_MODE, key);// Initialize the Cipher with a random IV
		    byte[] body = mycipher.doFinal(m);// Encrypt the data
		    // The output is the IV followed by the GCM body, which holds the ciphertext plus the
		    // tag; a 5-byte message gives 12 + 5 + 16 = 33 bytes.
		    enc = new byte[12 + body.length];
		    System.arraycopy(mycipher.getIV(), 0, enc, 0, 12);
		    System.arraycopy(body, 0, enc, 12, body.length);
		}catch(Exception e){
			
		}
		return enc;
	}

	public byte[] decrypt(byte[] cipher,Key key) {
		byte[] cleartext = null;
		try{
			Security.addProvider(new SunJCE());// Register JCE's Provider
		    Cipher mycipher = Cipher.getInstance("AES/GCM/NoPadding");
		    mycipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, cipher, 0, 12));// Initialize the Cipher
		    // Only the bytes after the IV are decrypted; a wrong key or altered bytes fail tag
		    // checking and surface as IllegalArgumentException.
		    cleartext = mycipher.doFinal(cipher, 12, cipher.length - 12);// Decrypt the data
		}catch(Exception e){
			throw new IllegalArgumentException("解密失败", e);
		}
		return cleartext;
	}
}
