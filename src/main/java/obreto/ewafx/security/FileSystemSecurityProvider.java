/*
 * Authenticates users against one properties file per user in a configured folder, named prefix
 * plus user name plus extension. init checks the folder and logs how many files match.
 * loadUserProfile reads the caller's file, compares its password entry with the request parameter
 * and copies email, role, user ID, permissions and attr.* entries into a new profile. A missing
 * file, a path outside the folder or a wrong password returns null instead of throwing, which
 * MultiSecurityProvider treats as a cue to try its next provider. canExecuteAction never throws.
 */
package obreto.ewafx.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.security.EwafSecurityException;
import obreto.ewaf.security.EwafSecurityProvider;
import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.security.EwafUserProfileAdapter;
import obreto.ewaf.servlet.model.EwafActionXmlModel;
import obreto.ewaf.util.XProperties;

/**
 * This class reads filesystem info to test if user/password
 * exists filesystem properties and returns the current info
 *  
 * providers.xml configuration example (see MultiSecurityProvider):
 * <pre>
 * 	&lt;provider name="fileProv" providerClass="obreto.ewafx.security.FileSystemSecurityProvider" enabled="true"&gt;
 *	    &lt;param name="path" value="d:/java/fileProv/" /&gt;
 *	    &lt;param name="filePrefix" value="" /&gt;
 *	    &lt;param name="fileExtension" value=".properties" /&gt;
 *	&lt;/provider&gt;
 * </pre>
 *
 *
 */
public class FileSystemSecurityProvider extends EwafSecurityProvider {
	private XProperties confProperties;
	private File folder = null;
	private String filePrefix = "";
	private String fileExtension = "";
	
	@Override
	public void init(XProperties confProperties) throws EwafSecurityException {
		this.confProperties = confProperties;
		String _path = confProperties.getProperty("path");
		// With the default prefix "" every name ending in the extension counts; the extension
		// defaults to ".properties".
		filePrefix = confProperties.getProperty("filePrefix", "");
		fileExtension = confProperties.getProperty("fileExtension", ".properties");
		// A missing path property leaves _path null, and the File constructor then throws a
		// NullPointerException.
		folder = new File(_path);
		if (!folder.exists()) {
			throw new EwafSecurityException("ERROR: Folder not exists: "+folder.getAbsolutePath());
		}
		if (!folder.canRead()) {
			throw new EwafSecurityException("ERROR: Folder not readable: "+folder.getAbsolutePath());
		}
		// The list serves only the debug count below; later lookups build each file name directly.
		String[] files = folder.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(fileExtension) && name.startsWith(filePrefix)) { 
					return true;
				}
				return false;
			}
		});
		logger.debug("Found "+files.length+" user profiles !!");
	}

	@Override
	public EwafUserProfile loadUserProfile(HttpServletRequest request, HttpServletResponse response) throws EwafSecurityException {
		String	userName = request.getParameter("userName");
		String password = request.getParameter("password");

		if (userName==null) throw new EwafSecurityException("userName not provided");
		
		EwafUserProfileAdapter up = null;
		try {
			XProperties conf= new XProperties();
			// With prefix "user", name "demo" and extension ".txt", this is the file userdemo.txt
			// inside the folder.
			File userFile = new File(folder, filePrefix+userName+fileExtension);
			// the user file must lie directly inside the configured folder
			if (!folder.getCanonicalFile().equals(userFile.getCanonicalFile().getParentFile())) {
				// Names with separators or "..", e.g. "../x", resolve outside the folder and yield
				// null.
				return null;
			}
			if (!userFile.exists()) {
				return null;
			}
			try (FileInputStream in = new FileInputStream(userFile)) {
				conf.load(in);
			}
			// From here on, an exception is caught below and the partly filled profile is still
			// returned; an exception before this line returns null.
			up = new EwafUserProfileAdapter();
			// A file without a password entry compares as "", so it matches only an empty password
			// parameter.
			String pwd = conf.getProperty("password", "");
			if (!pwd.equals(password)) {
				return null;
			}
			up.setUserName(userName);
			up.setEmail(conf.getProperty("email"));
			up.setRoleName(conf.getProperty("roleName"));
			String uid = conf.getProperty("userID");
			// A missing or non-numeric userID is ignored, leaving the adapter's default ID.
			try {
				up.setUserID (Long.parseLong(uid));
			} catch (Exception e) {}
			
			String userPermission = conf.getProperty("rolePermissions");
			if (userPermission!=null) {
				// The value "read, write" becomes the permissions "read" and "write" after
				// trimming.
				String permissions[] = userPermission.split(",");
				for (String s: permissions) {
					up.getPermissions().add(s.trim());				}
			}
			
			// properties named "attr.<name>" become profile attributes
			for (Object key : conf.keySet()) {
				String k = key.toString();
				if (!k.startsWith("attr.")) continue;
				// substring(5) drops the "attr." prefix, so "attr.phone" becomes the attribute
				// "phone".
				String attrName = k.substring(5);
				String attrValue = conf.getProperty(k);
				up.setAttribute(attrName, attrValue);
			}
			up.savePasswordSignature(password);
		} catch (Exception e) {
			// Only the user name is logged, not the exception itself.
			logger.warn("Exception loading userProfile "+userName);
		}
		return up;
	}

	@Override
	public void canExecuteAction(EwafActionXmlModel actionModel, EwafUserProfile up) throws EwafSecurityException {}


}
