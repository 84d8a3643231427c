/*
 * Request value lookups for JSP pages. getParameterOrBlank turns a missing parameter into an empty
 * string. getParameter searches the parameter, request, session and application scopes in that
 * order, and returns null if none of them holds the key.
 */
package obreto.ewaf.util;

import javax.servlet.http.HttpServletRequest;

public class JspHelper
{

	public static String getParameterOrBlank(HttpServletRequest request, String key){
		
		String p = request.getParameter(key);
		if(p != null){
			return p;
		}else{
			return "";
		}
		
	}
	
	public static String getParameter(HttpServletRequest request, String key){
		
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
	
	
	
	
}
