/*
 * Renders HTML navigation with one bracketed entry for every page of the list whose state is kept
 * in the session map under name + "_pbpContainerData". The current page is shown bold in
 * currentPageColor with no link; each other page links to the request URI with name +
 * "_pbpShowPage" set to its index.
 */
package obreto.ewaf.util;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class PageByPageDefaultNavigationRenderer implements PageByPageNavigationViewRenderer {

	@SuppressWarnings("unchecked")
	@Override
	public String getNavigationView(String name, HttpServletRequest request, Properties navigatorProperties) {

		StringBuilder html = new StringBuilder();

		String info = request.getRequestURI();

		Map<String, Object> pbpContainerData = (Map<String, Object>) request.getSession().getAttribute(name + "_pbpContainerData");

		// Retrieve additional data
		int pageSize = (Integer) pbpContainerData.get("pageSize");
		int listSize = (Integer) pbpContainerData.get("totalElements");
		int currentPage = (Integer) pbpContainerData.get("currentPage");

		// Ceiling division as in the classic renderer: 25 elements with pageSize 10 give 3 pages.
		int numPages = listSize / pageSize;
		if (listSize > numPages * pageSize)
			numPages++;

		String leftBracket = navigatorProperties.getProperty("leftBracket");
		String rightBracket = navigatorProperties.getProperty("rightBracket");
		if (leftBracket == null)
			leftBracket = "[";
		if (rightBracket == null)
			rightBracket = "]";

		String currentPageColor = navigatorProperties.getProperty("currentPageColor");

		for (int i = 0; i < numPages; i++) {
			html.append(" "+leftBracket);
			// Labels are the zero-based indexes themselves, so a 3-page list shows 0, 1 and 2.
			if (i == currentPage) {
				html.append("<font color=\""+currentPageColor+"\"><b>" + i + "</b></font>");
			} else {
				html.append("<a href=\"" + info + "?" + name+ "_pbpShowPage=" + i + "\">");
				html.append(i);
				html.append("</a>");
			}
			html.append(rightBracket+" ");
		}
		return html.toString();
	}
}
