/*
 * Provides encrypt and decrypt shortcuts that pass the fixed algorithm "DES" and the URL flag to
 * the inherited three-argument methods.
 */
package psdi.util;

public class CipherPlusBase64 extends ReportEncryptionBase {
	static String algorithm = "DES";
	
	public static String encrypt(String src, boolean forURL) throws Exception {
		return encrypt(algorithm, src, forURL);
	}
	
	public static String decrypt(String encryptedSrc, boolean forURL) throws Exception {
		return decrypt(algorithm, encryptedSrc, forURL);
	}
}
