/*
 * Plugin that keeps an RSA key pair as two files under the web application's WEB-INF folder and
 * offers byte encryption and decryption. init sets both key paths and creates the pair when the
 * private key file is absent. The RsaHelper that reads those files is built on the first encrypt
 * or decrypt call, so init must run before either.
 */
package obreto.ewafx.plugin;

import java.io.File;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.plugin.EwafPlugIn;
import obreto.ewaf.plugin.PlugInException;
import obreto.ewaf.servlet.EwafLog;
import obreto.security.rsa.RsaBuilder;
import obreto.security.rsa.RsaHelper;

public class RsaPlugin extends EwafPlugIn {
	private String privateKeyFilePath=null;
	private String publicKeyFilePath=null;
	private RsaHelper rsaHelper = null;
	

	@Override
	public void init() throws PlugInException {
		privateKeyFilePath = EwafConfigSingleton.getContextRealPath()+"/WEB-INF/privateKey.rsa";
		publicKeyFilePath = EwafConfigSingleton.getContextRealPath()+"/WEB-INF/publicKey.rsa";
		
		File f = new File(privateKeyFilePath);
		// Only the private key file is checked; if it exists, both files are reused as they are
		// and no new keys are written.
		if (!f.exists()) {
			generateKeys();
		}
		
	}

	@Override
	public void destroy() {
	}

	
	public byte[] encrypt(byte[] message) throws Exception {
		return getRsaHelper().encryptBytes(message, getRsaHelper().getPrivateKey());
	}

	public byte[] decrypt(byte[] message) throws Exception {
		return getRsaHelper().decryptBytes(message, getRsaHelper().getPrivateKey());
	}

	/**
	 * Builds the helper from the two key files on first use and keeps it for all later calls.
	 */
	private RsaHelper getRsaHelper() throws Exception {
		if (rsaHelper!=null) {
			return rsaHelper;
		}
		rsaHelper = new RsaHelper(privateKeyFilePath, publicKeyFilePath);	
		return rsaHelper;
	}

	protected void generateKeys() {
		EwafLog.debug("Creating RSA keys for this application");
		try {
			String length = getProperty("keyLength");
			// A missing keyLength gives 1024 bits, and an unparseable one such as "2k" also keeps
			// len at 1024 after a warning.
			if (length==null) length = "1024";
			int len = 1024;
			try {
				len = Integer.parseInt(length);
			} catch(Exception e) {
				EwafLog.warn("Invalid key lenght for RSA Keys. Using default 1024 bit");
			}
			RsaBuilder rsaBuilder = new RsaBuilder(len);
			rsaBuilder.createKeys();
			rsaBuilder.writeToFile(privateKeyFilePath, rsaBuilder.getPrivateKey().getEncoded());
			rsaBuilder.writeToFile(publicKeyFilePath , rsaBuilder.getPublicKey().getEncoded());
			
			EwafLog.debug(" + Private key saved in "+(new File(privateKeyFilePath).getAbsolutePath()));
			EwafLog.debug(" + Public key saved in "+(new File(publicKeyFilePath).getAbsolutePath()));
			
			// When publicKeyPath is set, the public key is also written to that path under the
			// context real path, e.g. "/keys/pub.rsa" inside the web application folder.
			String publicPath =getProperty("publicKeyPath");
			if (publicPath!=null) {
				String publicFilePath = EwafConfigSingleton.getContextRealPath()+publicPath;
				rsaBuilder.writeToFile(publicFilePath , rsaBuilder.getPublicKey().getEncoded());
				EwafLog.debug(" + Public available key path is :"+EwafConfigSingleton.contextRoot+publicPath);
			}

		} catch (Exception e) {
			// Failures are only logged, so init still completes even when no key files were
			// written.
			EwafLog.error("Error creating RSA keys: "+e.getMessage());
		}
	}
}
