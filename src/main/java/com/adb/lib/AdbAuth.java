/*
 * Wraps a stored RSA key pair in adblib's AdbCrypto, so the ADB handshake can sign AUTH tokens and
 * send its public key. create decodes both keys once, and sign and getPublicKeyBytes then delegate
 * to that single AdbCrypto. The nested encoder supplies the Base64 that adblib needs to format the
 * public key payload.
 */
package com.adb.lib;

import android.util.Base64;

import com.tananaev.adblib.AdbBase64;
import com.tananaev.adblib.AdbCrypto;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The RSA key pair that answers ADB AUTH tokens, signed and encoded by adblib's AdbCrypto.
 */
public class AdbAuth {
	private final AdbCrypto crypto;

	private AdbAuth(AdbCrypto crypto) {
		this.crypto = crypto;
	}

	/**
	 * privateKey is PKCS#8 and publicKey X.509 encoded.
	 */
	public static AdbAuth create(byte[] privateKey, byte[] publicKey) throws GeneralSecurityException {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		// KeyPair takes the public key first; either key spec throws a GeneralSecurityException
		// subclass if its bytes are not in the stated encoding.
		KeyPair pair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(publicKey)),
				factory.generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
		return new AdbAuth(AdbCrypto.loadAdbKeyPair(new Base64Encoder(), pair));
	}

	public byte[] sign(byte[] token) throws GeneralSecurityException {
		return crypto.signAdbTokenPayload(token);
	}

	public byte[] getPublicKeyBytes() throws IOException {
		return crypto.getAdbPublicKeyPayload();
	}

	static class Base64Encoder implements AdbBase64 {
		@Override
		public String encodeToString(byte[] data) {
			return Base64.encodeToString(data, Base64.NO_WRAP);
		}
	}
}
