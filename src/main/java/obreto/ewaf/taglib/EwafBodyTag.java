package obreto.ewaf.taglib;

import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.DynamicAttributes;

import org.apache.log4j.Logger;

/**
 * Base for body tags that look up a model bean by name. It collects named properties, and keeps
 * undeclared attributes in htmlTags.
 */
public abstract class EwafBodyTag extends BodyTagSupport implements PropertableTag,
DynamicAttributes {


	/**
	 * Logger instance
	 */
	protected static Logger logger = Logger.getLogger(EwafBodyTag.class);	

	/**
	 * Name to find the bean in specified scope ...
	 */
	private String name = null;

	private String scope = null;

	/**
	 * Properties 
	 */
	private Properties p = null;

	/**
	 * Html Tags to include 
	 */
	protected Properties htmlTags = null;	

	/**
	 * Get name 
	 * 
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set name
	 * 
	 * @param s 
	 */
	public void setName(String s) {
		this.name = s;		
	}


	/**
	 * getProperty
	 * 
	 * @param key
	 */
	public String getProperty(String key){
		// p is created on the first setProperty, so a lookup before any property is set returns
		// null.
		if(p == null) return null;
		return p.getProperty(key);
	}

	public void setProperty(String name, String value){
			if(p==null) p=new Properties();
		p.put(name,value);
	}

	/**
	 * Get all properties
	 * 
	 * @return
	 */
	protected Properties getParams() {
		return p;
	}

	/**
	 * Set scope 
	 * 
	 * @param scope
	 */
	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Get scope 
	 * 
	 * @return
	 */
	public String getScope() {
		return this.scope;
	}
	
	/**
	 * Find component in correspondent scope 
	 * 
	 * @return
	 */
	protected Object findModel() {
		
		if(scope != null) {
			
			// A scope other than page, request or application (compared case-insensitively) falls
			// back to session scope.
			int SCOPE = PageContext.SESSION_SCOPE;
			
			if(scope.equalsIgnoreCase("PAGE")) SCOPE = PageContext.PAGE_SCOPE;
			if(scope.equalsIgnoreCase("REQUEST")) SCOPE = PageContext.REQUEST_SCOPE;
			if(scope.equalsIgnoreCase("APPLICATION")) SCOPE = PageContext.APPLICATION_SCOPE;			
			
			Object obj = pageContext.getAttribute(name, SCOPE);
			if(obj == null) {
				logger.error("Object not found in scope "+scope);
				return null;
			}
		
			return obj;
		}
		
		/*
		 * Try to find in every scope 
		 */
		Object obj = null;		
		
		
		// With no scope given, the search goes page, request, session, then application. The first
		// non-null match wins, so a page attribute hides one of the same name in a wider scope.
		obj = pageContext.getAttribute(this.name);
		if(obj != null) return obj;

		obj = pageContext.getRequest().getAttribute(this.name);
		if(obj != null) return obj;
			
		obj = pageContext.getSession().getAttribute(this.name);
		if(obj != null) return obj;

		obj = pageContext.getServletContext().getAttribute(this.name);
		if(obj != null) return obj;	
				
		return null;
	}	
	
	/**
	 * Set DYNAMIC PARAMETERS ...
	 */
	public void setDynamicAttribute(String uri, String key, Object value)
			throws JspException {
			
		// Every attribute not declared for the tag lands here, keyed by its name. The uri is
		// ignored.
		if(htmlTags == null) htmlTags = new Properties();
		
		htmlTags.put(key, value);					
	}	
}
