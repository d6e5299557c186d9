package psdi.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

import psdi.server.MXServer;

/**
 * Encrypts the parameters put into report URLs so that they are not sent as plain text, and
 * decrypts them again. The text is encrypted with the given cipher algorithm (ECB, PKCS5
 * padding) and written in Base64 (the URL-safe alphabet without padding when forURL is set).
 * Nothing checks the text's integrity: a changed text may decrypt to other text.
 *
 * The key is the server setting mxe.report.encryptionkey (at least 8 characters; DES uses
 * the first 8 bytes). Without it nothing can be encrypted and an MXSystemException says so.
 */
public class ReportEncryptionBase
{
	public static final String KEY_PROPERTY = "mxe.report.encryptionkey";

	protected ReportEncryptionBase()
	{
	}

	protected static String encrypt(String algorithm, String src, boolean forURL) throws Exception
	{
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(algorithm));
		byte[] enc = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
		return forURL ? Base64.getUrlEncoder().withoutPadding().encodeToString(enc) : Base64.getEncoder().encodeToString(enc);
	}

	protected static String decrypt(String algorithm, String encryptedSrc, boolean forURL) throws Exception
	{
		byte[] enc = forURL ? Base64.getUrlDecoder().decode(encryptedSrc) : Base64.getDecoder().decode(encryptedSrc);
		Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(algorithm));
		return new String(cipher.doFinal(enc), StandardCharsets.UTF_8);
	}

	private static SecretKey getKey(String algorithm) throws Exception
	{
		MXServer server = MXServer.getMXServer();
		String keyText = server == null ? null : server.getProperty(KEY_PROPERTY);
		if (keyText == null || keyText.length() < 8)
			throw new MXSystemException("system", "major", new Object[] { KEY_PROPERTY });
		byte[] keyBytes = keyText.getBytes(StandardCharsets.UTF_8);
		if ("DES".equalsIgnoreCase(algorithm))
			return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		return new SecretKeySpec(keyBytes, algorithm);
	}
}
