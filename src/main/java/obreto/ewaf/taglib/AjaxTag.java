/*
 * When the tag ends, it renders a script block that binds a handler for the chosen event (click
 * when unset) on the element whose id is sourceId. The handler loads the response of the
 * context-relative url into the element whose id is targetId and returns false.
 */
package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class AjaxTag extends TagSupport{

	private String sourceId = null;
	private String targetId = null;
	private String url = null;
	private String event = null;

	@Override
	public int doEndTag() throws JspException {

		HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();

		try {
			StringBuilder html = new StringBuilder("<script>");

			if(event == null) event = "click";
			
			html.append("\n $(\"#"+sourceId+"\")."+event+"(function() {");
			// The context path has no trailing slash, so url must start with "/"; e.g. context
			// /app and url /list.do give load("/app/list.do").
			html.append("\n\t $(\"#"+targetId+"\").load(\""+httpRequest.getContextPath()+url+"\"); ");
			html.append("\n\t return false;" );
			html.append("\n});");
			
			html.append("\n</script>");
			
			pageContext.getOut().write(html.toString());

		} catch (IOException e) {
		}

		return super.doEndTag();
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
