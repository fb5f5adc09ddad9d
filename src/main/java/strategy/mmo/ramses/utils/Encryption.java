package strategy.mmo.ramses.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a raw key, for the mail that AccountUtil keeps in a file: encrypt gives Base64 text
 * on one line, decrypt takes it back.
 */
public class Encryption {

	public static final byte[] raw = "r4m535f1l3k3y128".getBytes(Charset.forName("UTF-8"));

	public static String encrypt(byte[] key, String clear) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.encodeToString(cipher.doFinal(clear.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
	}

	public static String decrypt(byte[] key, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), Charset.forName("UTF-8"));
	}
}
