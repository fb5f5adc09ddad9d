/*
 * Encrypts text with the key and IV held in its fields and can turn the bytes into hex. encrypt
 * pads the UTF-8 bytes with zeros to a multiple of 16, which NoPadding requires. It reinitialises
 * the one shared cipher on every call.
 */
package strategy.mmo.ramses.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with zero padding, so the server can decrypt the mail with a plain AES
 * decryption and strip the trailing zeros.
 */
public class MCrypt {

	private final IvParameterSpec ivspec;
	private final SecretKeySpec keyspec;
	private final Cipher cipher;

	private String iv = "r4m535v3c70r1v16";
	private String secretKey = "r4i697s87ag1p641";

	public MCrypt() {
		ivspec = new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8")));
		keyspec = new SecretKeySpec(secretKey.getBytes(Charset.forName("UTF-8")), "AES");
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public byte[] encrypt(String text) throws Exception {
		// Null or empty text is refused with an exception instead of being encrypted.
		if (text == null || text.length() == 0) {
			throw new Exception("Empty string");
		}
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(padString(text).getBytes(Charset.forName("UTF-8")));
	}

	public String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps a negative byte from sign extending, so -1 prints as ff.
			str.append(String.format("%02x", b & 0xff));
		}
		return str.toString();
	}

	private static String padString(String source) {
		StringBuilder padded = new StringBuilder(source);
		// Counts UTF-8 bytes, not chars, and each appended NUL is one byte. So abc (3 bytes) gets
		// 13 zeros, é (2 bytes) gets 14, and 16 bytes get none.
		int size = source.getBytes(Charset.forName("UTF-8")).length;
		while (size % 16 != 0) {
			padded.append('\0');
			size++;
		}
		return padded.toString();
	}
}
