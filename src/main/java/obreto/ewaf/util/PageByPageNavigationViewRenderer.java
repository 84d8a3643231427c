/*
 * Contract for turning a named paged list's session state into HTML navigation markup.
 */
package obreto.ewaf.util;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public interface PageByPageNavigationViewRenderer {
	public String getNavigationView (String name, HttpServletRequest request, Properties navigatorProperties);
}
