/*
 * Static servlet helpers: reading the develop and trace flags from the Ewaf configuration, looking
 * up values across request, session and application scopes, fetching the user profile, pruning
 * application objects from the session, and opening resources from several kinds of location.
 */
package obreto.ewaf.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.servlet.model.EwafConfigModel;

import org.apache.log4j.Logger;

public class EwafHelper
{
	
	public static boolean isDevelopMode()
	{
		EwafConfigModel eConfig = EwafConfigSingleton.getInstance();
		String devMode = eConfig.getEwafProperty("ewaf.developMode");
		if(devMode == null){
			return false;
		}
		
		// Only the string true, in any letter case, turns develop mode on; a missing or other
		// value means off.
		if(devMode.equalsIgnoreCase("true")){
			return true;
		}

		return false;
	}
	
	public static String getParameter(HttpServletRequest request, String key) throws Exception
	{
		
		// Scopes are searched narrowest first: request parameter, request attribute, session
		// attribute, then servlet context attribute. A non-String attribute in any of them causes
		// a ClassCastException, and getSession creates a session when none exists.
		String val = request.getParameter(key);
		if(val == null){
			val = (String) request.getAttribute(key);
		}
		if(val == null){
			val = (String) request.getSession().getAttribute(key);
		}	
		if(val == null){
			val = (String) request.getSession().getServletContext().getAttribute(key);
		}	
		
		return val;
	}
	
	public static String findInRequest(HttpServletRequest request, String key)
	{
		// finds in request , then searches in session
		if(key == null) return null;
		
		// Uses the same order as getParameter but leaves out the servlet context scope. A null key
		// returns null before any scope is read.
		String val = request.getParameter(key);
		if(val != null){
			return val;
		}
		
		val = (String) request.getAttribute(key);
		if(val != null){
			return val;
		}
		
  		val = (String) request.getSession().getAttribute(key);
  		if(val != null){
  		   return val;
  		}
  		
  		return val;
	}
	
	/**
	 * Retrieves the User Profile from session if it exists.
	 * @param session
	 * @return EwafUserProfile object.
	 */
	public static EwafUserProfile getUserProfile(HttpSession session)
	{			
		 Object obj = session.getAttribute("ewaf.session.EWAF_UserProfile");			  
		 return (EwafUserProfile)obj;
	}
	public static Logger logger = Logger.getLogger("JSPHelper");

	public static void clearUserContext(HttpSession session){
		
		boolean traceMode = EwafHelper.isTraceMode();
		if(traceMode){
			logger.debug("Removing userContext objects");
		}
		clearUserContext(session,null);
	}
	/**	 
	 * 
	 * @param session
	 * @param keysToSave Lista di chiavi che non vanno clearate. (Consigliabile mettere in app che comunque vengono preservate...)
	 */
	public static void clearUserContext(HttpSession session, List keysToSave){
		
		boolean traceMode = EwafHelper.isTraceMode();
		if (session == null) return;
		if(traceMode){
			logger.debug("Removing userContext objects");
		}
		Object obj;
		Enumeration attributeNames = session.getAttributeNames();
		while (attributeNames.hasMoreElements()) {
			// Keys listed in keysToSave are skipped first. The ewaf.pbp.container prefix is
			// checked before the general ewaf. prefix, so those containers are removed while other
			// framework keys stay.
			String key = (String)attributeNames.nextElement();
			if(keysToSave != null && keysToSave.contains(key)){
				continue;
			}
			if ((key.startsWith("ewaf.pbp.container"))) { // se e un bean pbp
				session.removeAttribute(key);
				if(traceMode){
					logger.debug("Removed PageByPage container: ObjectName : "+ key );
				}
			}
			else if (key.startsWith("java.") || 
							key.startsWith("javax.") || 								
                            key.startsWith("app") || 
							key.startsWith("ewaf.") ||
							key.startsWith("org.apache.")
							)	{
				
				//do nothing;
				
			}else {
				obj=session.getAttribute(key);
				// Any key outside the reserved prefixes is removed unless its value's class name
				// starts with org.jfree.; for example, a key cart holding a List is removed, while
				// appUser is kept by the app prefix.
				String klassName = obj.getClass().getName();
				if(klassName.startsWith("org.jfree.")){ // non rimuovo oggetti di JFreechart se esistono ...
					continue;
				}
				session.removeAttribute(key);
				if(logger.isDebugEnabled()){
					logger.debug("Removing key "+key+" from HttpSession.");
				}
			}
		}
		}

	public static boolean isTraceMode(){
		
		String traceMode =  EwafConfigSingleton.getInstance().getEwafProperty("ewaf.traceMode");
		if(traceMode == null){
			return false;
		}
		return Boolean.parseBoolean(traceMode);
	}
	
	/**
	 * Opens a resource given as classpath:, /WEB-INF, file://, http:// or plain file path.
	 * 
	 * @param src
	 * @return
	 * @throws IOException
	 */
	public static InputStream resolveResourcePath(String src) throws IOException
	{
		InputStream pInStream = null;
		
		if(src.startsWith("classpath:") || src.startsWith("CLASSPATH:")){
			
			// Both prefixes have the same length, so one substring call strips either of them. The
			// class loader returns null when the resource is missing.
			pInStream = EwafHelper.class.getClassLoader().getResourceAsStream(src.substring("classpath:".length()));
			return pInStream;
			
		}else if(src.startsWith("/WEB-INF")){

			// /WEB-INF paths are resolved by prefixing them with the context real path held by the
			// configuration singleton.
			File f = new File(EwafConfigSingleton.contextRealPath + src);
			return new FileInputStream(f);
		
		}else if(src.startsWith("file://")){
		
			File f = new File(src.substring("file://".length()));
    		return new FileInputStream(f);
    		
			
		}else if(src.startsWith("http://")){
			
			URL url = new URL(src);
			return url.openStream();
			
		}else{

			// assoluto ...
			return new FileInputStream(src);
		}
		
		
	}

	
}
