package obreto.ewaf.plugin;

import javax.servlet.ServletContext;

import obreto.ewaf.util.XProperties;

/**
 * Base class of the plug-ins configured in ewaf.xml. The servlet creates
 * each one, hands it the context, its params and its name, initialises it and
 * registers it; destroy() is called when the servlet is destroyed.
 */
public abstract class EwafPlugIn {

	protected ServletContext servletContext;

	private XProperties properties = new XProperties();

	private String plugInName;

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public void setProperties(XProperties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setPlugInName(String plugInName) {
		this.plugInName = plugInName;
	}

	public String getPlugInName() {
		return plugInName;
	}

	/**
	 * Initialises the plug-in (runs its own init()).
	 */
	public void ewafInitPlugIn() throws PlugInException {
		init();
	}

	public abstract void init() throws PlugInException;

	public abstract void destroy();
}
