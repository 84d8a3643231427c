/*
 * Renders a compact first, previous, "current of total", next and last navigation bar as HTML for
 * a paged list whose state lives in the session map stored under name + "_pbpContainerData". The
 * map supplies pageSize, totalElements and the zero-based currentPage, while navigatorProperties
 * supplies brackets, text pattern and text style; every link is built by getLinkForPage.
 */
package obreto.ewaf.util;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class PageByPageClassicNavigationRenderer implements PageByPageNavigationViewRenderer {
	@SuppressWarnings("unchecked")
	@Override
	public String getNavigationView(String name,
			HttpServletRequest request, Properties navigatorProperties) {
		StringBuilder html = new StringBuilder();

		Map<String, Object> pbpContainerData = (Map<String, Object>) request
				.getSession().getAttribute(name + "_pbpContainerData");

		// Retrieve additional data
		int pageSize = (Integer) pbpContainerData.get("pageSize");
		int listSize = (Integer) pbpContainerData.get("totalElements");
		int currentPage = (Integer) pbpContainerData.get("currentPage");

		// Ceiling division, which needs pageSize other than 0 (else ArithmeticException): 25
		// elements with pageSize 10 give 2, then 25 > 20 raises it to 3 pages.
		int numPages = listSize / pageSize;
		if (listSize > (numPages * pageSize))
			numPages++;

		String leftBracket = navigatorProperties.getProperty("leftBracket");
		String rightBracket = navigatorProperties.getProperty("rightBracket");
		if (leftBracket == null)
			leftBracket = "[";
		if (rightBracket == null)
			rightBracket = "]";

		String textStyle = navigatorProperties.getProperty("textStyle");

		// First page
		html.append(leftBracket
				+ " <a href=\""
				+ getLinkForPage(request, name, 0) + "\"> &lt;&lt; </a> "
				+ rightBracket);
		html.append("&nbsp;");
		// Previous page
		if (currentPage > 0) {
			html.append(leftBracket
					+ " <a href=\""
					+ getLinkForPage(request, name, currentPage - 1)
					+ "\"> &lt; </a> " + rightBracket);
		} else {
			html.append(leftBracket + " &lt; " + rightBracket);
		}
		String text = navigatorProperties.getProperty("text");
		if (text == null) text = "%d / %d";
		// The pattern gets currentPage + 1 and numPages, so page 0 of 3 reads "1 / 3"; any
		// formatting failure falls back to "%d / %d".
		try {
			text = String.format(text, currentPage + 1, numPages);
		} catch (Exception e) {
			text = String.format("%d / %d", currentPage + 1, numPages);
		}
		html.append("&nbsp;");
		html.append("<span style=\"" + textStyle + "\">" + text + "</span>");
		html.append("&nbsp;");
		// Next page
		if (currentPage < (numPages - 1)) {
			html.append(leftBracket
					+ " <a href=\""
					+ getLinkForPage(request, name, currentPage + 1)
					+ "\"> &gt; </a> " + rightBracket);
		} else {
			html.append(leftBracket + " &gt; " + rightBracket);
		}
		// With an empty list numPages is 0, so the last-page link below is clamped to page 0, and
		// the next link above stays disabled because currentPage < -1 is false.
		html.append("&nbsp;");
		// Last page (pages are zero based)
		html.append(leftBracket
				+ " <a href=\""
				+ getLinkForPage(request, name, Math.max(numPages - 1, 0))
				+ "\"> &gt;&gt; </a> " + rightBracket);

		return html.toString();
	}

	/**
	 * The link is the request URI without its query string plus one parameter, e.g.
	 * "/app/list?orders_pbpShowPage=2" for name "orders" and page 2.
	 */
	private String getLinkForPage(HttpServletRequest request, String name,
			int page) {
		String info = request.getRequestURI();
		return info + "?" + name + "_pbpShowPage=" + page;
	}
}
