/*
 * Generates an RSA key pair of the given bit length and saves byte arrays to files. createKeys
 * must run before either key getter, because keyPair stays null until then and the getters would
 * throw NullPointerException.
 */
package obreto.security.rsa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Creates an RSA key pair and writes its encoded keys to files.
 */
public class RsaBuilder {

	private int keyLength;

	private KeyPair keyPair;

	public RsaBuilder(int keyLength) {
		this.keyLength = keyLength;
	}

	public void createKeys() throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A length the provider does not support makes initialize throw InvalidParameterException.
		generator.initialize(keyLength);
		keyPair = generator.generateKeyPair();
	}

	public PrivateKey getPrivateKey() {
		return keyPair.getPrivate();
	}

	public PublicKey getPublicKey() {
		return keyPair.getPublic();
	}

	public void writeToFile(String path, byte[] bytes) throws IOException {
		// Creates the file, or truncates and overwrites it if it exists.
		Files.write(Paths.get(path), bytes);
	}
}
