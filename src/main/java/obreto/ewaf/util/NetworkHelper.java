package obreto.ewaf.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class NetworkHelper {

	private static Logger logger = Logger.getLogger("NetworkHelper");

	/**
	 * Create a new instance of XProperties and initializes it with data taken
	 * from a http request. The list of the parameters added to the resulting XProperties is provided here:
	 * <ul>
	 * <li>contextPath: the request context path (getContextPath)
	 * <li>method: http method
	 * <li>protocol: http protocol
	 * <li>remoteAddr: the client address (getRemoteAddr)
	 * <li>requestURI: the request URI
	 * <li>serverName: the name of the server to which the request was sent (getServerName)
	 * <li>serverPort: the port number to which the request was sent (getServerPort)
	 * </ul>
	 * In addition the headers, the request parameters and the cookies are added
	 * with the prefixes "header.", "param." and "cookie." respectively.
	 * @param req the request
	 */
	public static XProperties getHttpMetadataProperties (HttpServletRequest req) {
		XProperties xprop = new XProperties();

		// Add values from the "root" of the request
		xprop.setProperty("contextPath", req.getContextPath());
		xprop.setProperty("method", req.getMethod());
		xprop.setProperty("protocol", req.getProtocol());
		xprop.setProperty("remoteAddr", req.getRemoteAddr());
		xprop.setProperty("requestURI", req.getRequestURI());
		xprop.setProperty("serverName", req.getServerName());
		xprop.setProperty("serverPort", ""+req.getServerPort());

	    Enumeration names = null;

		// Add the header to the returning XProperties with prefix "header."
		names = req.getHeaderNames();
	    // getHeader returns only the first value of a repeated header.
	    while (names.hasMoreElements()) {
	    	String key = (String)names.nextElement();
	    	xprop.setProperty("header."+key, req.getHeader(key));
	    }

		// Add the parameters to the returning XProperties with prefix "param."
		names = req.getParameterNames();
	    while (names.hasMoreElements()) {
	    	String key = (String)names.nextElement();
	    	// getParameter keeps only the first value of a multi-valued parameter.
	    	xprop.setProperty("param."+key, req.getParameter(key));
	    }

	    // Add the cookies to the returning XProperties with prefix "cookie."
	    Cookie[] cookies = req.getCookies();
	    // getCookies returns null, not an empty array, when the request carries no cookies.
	    if (cookies != null) {
		    for (Cookie cookie : cookies) {
		    	String key = cookie.getName();
		    	String val = cookie.getValue();
		    	// If two cookies have the same name, the later one overwrites the earlier.
		    	xprop.setProperty("cookie."+key, val);
		    }
	    }

	    // Return the properties
		return xprop;
	}

	/**
	 * Create a valid MD5 signature of the provided text
	 * @param textToSign the text to sign
	 * @return the Base64 encoded MD5 signature
	 */
	public static String getMD5SignatureBase64 (String textToSign) {
		try {
			// A null input gives an empty string, the same result as a missing MD5 provider.
			if (textToSign == null) return "";
			MessageDigest md5Digest = MessageDigest.getInstance("MD5");
			// The bytes come from the platform default charset, so signatures only match between
			// systems that share it.
			byte[] thedigest = md5Digest.digest(textToSign.getBytes());
			return new String(Base64.encode(thedigest));
		} catch (NoSuchAlgorithmException e) {
			logger.error("Unable to get MD5 value: " + StringHelper.dumpException(e));
			return "";
		}
	}
}
