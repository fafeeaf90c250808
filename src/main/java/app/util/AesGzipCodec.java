/*
 * Turns a string into gzip-compressed, AES-encrypted bytes passed through ByteCodec.encode, and
 * turns such a string back into text. The key string's bytes are the AES key. The string methods
 * chain the byte-level encrypt and decrypt with compression and ByteCodec, and return null on any
 * failure. The byte methods throw IllegalArgumentException instead.
 */
package app.util;

import app.common.codec.ByteCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesGzipCodec {

	// throws IllegalArgumentException when decryption fails
	public static byte[] decrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			// key.getBytes() uses the platform default charset, and AES accepts only 16-, 24- or
			// 32-byte keys; any other length raises InvalidKeyException, which is rethrown as
			// IllegalArgumentException.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Undoes encryptString: it decodes, decrypts, then gunzips and reads the text in the default
	 * charset. Null input, a wrong key or corrupt data all yield null.
	 */
	public static String decryptString(String data, String key) {
		try {
			if (data != null) {
				byte[] byteData = decrypt(ByteCodec.decode(data), key);
				try (Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(byteData)))) {
					Writer writer = new StringWriter();
					char[] buffer = new char[1024];
					// read returns -1 at end of stream, which ends the loop.
					for (int n = 0; (n = reader.read(buffer)) > 0;) {
						writer.write(buffer, 0, n);
					}
					return writer.toString();
				}
			}
		} catch (Throwable th) {

		}
		return null;
	}

	public static String encryptString(String data, String key) {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new GZIPOutputStream(byteOut));
			writer.write(data);
			// Closing the writer writes the gzip trailer before byteOut is read; without it the
			// compressed bytes are incomplete.
			writer.close();
			data = new String(ByteCodec.encode(encrypt(byteOut.toByteArray(), key)));
		} catch (Throwable th) {
			data = null;
		}
		return data;
	}

	// throws IllegalArgumentException when encryption fails
	public static byte[] encrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
