/*
 * Loads the key pair once, when the class is first used, so App.getContext must be ready by then.
 */
package com.mirazo.tv;

import com.bravovio.App;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * The ADB key pair of this phone (PKCS#8 private and X.509 public encoding). It is made on first
 * use and kept in the app's files, so the TV accepts the same key on every connection. If neither
 * can be had the fields stay null and the ADB link fails.
 */
class KeyData {
	static byte[] privateKeyBytes;
	static byte[] publicKeyBytes;

	static {
		File dir = App.getContext().getFilesDir();
		File privateFile = new File(dir, "adbkey");
		File publicFile = new File(dir, "adbkey.pub");
		try {
			// If either file is missing, a new 2048-bit RSA pair overwrites both, so a lone
			// leftover file is replaced along with its partner.
			if (!privateFile.exists() || !publicFile.exists()) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(2048);
				KeyPair pair = generator.generateKeyPair();
				FileUtils.writeByteArrayToFile(privateFile, pair.getPrivate().getEncoded());
				FileUtils.writeByteArrayToFile(publicFile, pair.getPublic().getEncoded());
			}
			// Read back from the files in both cases, so a fresh key and a stored one take the
			// same path.
			privateKeyBytes = FileUtils.readFileToByteArray(privateFile);
			publicKeyBytes = FileUtils.readFileToByteArray(publicFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
