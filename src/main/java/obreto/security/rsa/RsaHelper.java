/*
 * Loads an RSA private key from PKCS#8 bytes and a public key from X.509 bytes when constructed.
 * It then encrypts or decrypts single blocks with whichever key the caller passes, so data sealed
 * with one key of the pair is opened with the other.
 */
package obreto.security.rsa;

import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Reads the key files written by RsaBuilder and encrypts or decrypts with
 * either key.
 */
public class RsaHelper {

	private PrivateKey privateKey;

	private PublicKey publicKey;

	public RsaHelper(String privateKeyFile, String publicKeyFile) throws Exception {
		KeyFactory factory = KeyFactory.getInstance("RSA");
		// The files must hold raw DER bytes, not PEM text. Otherwise the key factory throws
		// InvalidKeySpecException.
		privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(new File(privateKeyFile).toPath())));
		publicKey = factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(new File(publicKeyFile).toPath())));
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] encryptBytes(byte[] bytes, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// One call handles one block: with PKCS#1 padding the input can be at most the key size in
		// bytes minus 11, e.g. 245 bytes for a 2048-bit key.
		return cipher.doFinal(bytes);
	}

	public byte[] decryptBytes(byte[] bytes, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(bytes);
	}
}
