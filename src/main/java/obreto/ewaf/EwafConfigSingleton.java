package obreto.ewaf;

import obreto.ewaf.servlet.model.EwafConfigModel;

/**
 * Holds the one EWAF configuration and the paths of the web context.
 */
public class EwafConfigSingleton {

	/** Real path of the web context, set by the servlet. */
	public static String contextRealPath = null;

	/** Context path (root URL) of the web context, set by the servlet. */
	public static String contextRoot = null;

	private static EwafConfigModel config = null;

	/**
	 * @return the current configuration, null until it is set.
	 */
	public static EwafConfigModel getInstance() {
		return config;
	}

	public static void setConfig(EwafConfigModel conf) {
		config = conf;
	}

	public static String getContextRealPath() {
		return contextRealPath;
	}
}
