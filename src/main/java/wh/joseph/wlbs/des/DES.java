package wh.joseph.wlbs.des;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class DES {
	private Key key;
	public Key getKey(){
		return key;
	}
	public byte[] encrypt(byte[] m) {
		byte[] enc = null;
		key = null;
		try {
			Security.addProvider(new SunJCE());// Register JCE's Provider
		    KeyGenerator kg = KeyGenerator.getInstance("DES");
		    Cipher mycipher = Cipher.getInstance("DES");
		    key = kg.generateKey();
		    mycipher.init(Cipher.ENCRYPT_MODE, key);// Initialize the Cipher
		    enc = mycipher.doFinal(m);// Encrypt the data
		}catch(Exception e){
			
		}
		return enc;
	}

	public byte[] decrypt(byte[] cipher,Key key) {
		byte[] cleartext = null;
		try{
			Security.addProvider(new SunJCE());// Register JCE's Provider
		    KeyGenerator.getInstance("DES");
		    Cipher mycipher = Cipher.getInstance("DES");
		    mycipher.init(Cipher.DECRYPT_MODE, key);// Initialize the Cipher
		    cleartext = mycipher.doFinal(cipher);// Decrypt the data
		}catch(Exception e){
			
		}
		return cleartext;
	}
}
