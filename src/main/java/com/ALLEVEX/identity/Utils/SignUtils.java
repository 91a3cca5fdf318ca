/*
 * Signs text with SHA1WithRSA. The Base64 key is decoded into PKCS#8 bytes, turned into an RSA
 * private key and used to sign the UTF-8 bytes of the content, and the signature is returned
 * Base64-encoded.
 */
package com.ALLEVEX.identity.Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

	private static final String ALGORITHM_RSA = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET_UTF8 = "UTF-8";

	public static String sign(String content, String key) {
		String charset = CHARSET_UTF8;
		String signedContent = null;
		try {
			byte[] keyBytes = Base64.decode(key);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
			Signature signature = Signature
					.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(privateKey);
			signature.update(content.getBytes(charset));
			signedContent = Base64.encode(signature.sign());		
		} catch (Exception e) {
			// Any failure, such as a malformed key, is only printed, and the method returns null.
			e.printStackTrace();
		}
		return signedContent;
	}
}
