package obreto.ewaf.taglib.screen;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.servlet.model.EwafScreenXmlModel;

import org.apache.log4j.Logger;

/**
 * Renders a screen through its template. Screen parameters and the body text become
 * "ewaf.screen.property.*" request attributes, and then the request is forwarded to the template
 * JSP.
 */
public class UseTemplateTag extends BodyTagSupport 
{

	String templateName = null;
	String alias = null;
	private Logger logger = Logger.getLogger(this.getClass());
	
	public int doAfterBody() throws JspException {
	
		String text = bodyContent.getString();// Questo contiene il testo del body..
		
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		// Il testo del body viene reso disponibile al template con il nome dell'alias.
		request.setAttribute("ewaf.screen.property." + alias, text);

		try{
		
			// jsp is set in doStartTag. This assumes both calls happen on the same tag instance
			// within one request.
			pageContext.getServletContext().getRequestDispatcher(jsp).forward(pageContext.getRequest(), pageContext.getResponse());
			
		}catch(Exception e){
			// A failed forward is logged, not rethrown, so the page is still cut off by doEndTag.
			logger.error("Error forwarding to TEMPLATE "+templateName+". Exception is "+e.getMessage(),e);
		}
		
		
		// SKIP_BODY means the body is evaluated and forwarded only once.
		return SKIP_BODY ;
	}

	public int doEndTag() throws JspException {
		// SKIP_PAGE stops the rest of the calling page, because the template has already produced
		// the response.
		return SKIP_PAGE ;
	}

	String jsp = null;
	
	public int doStartTag() throws JspException {
		
		EwafScreenXmlModel screenModel = EwafConfigSingleton.getInstance().getScreenMap().get(templateName); // prendo il nome della direttiva (e un bean che contiene il valore del template).
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		Map<String, String> prop = screenModel.getScreenParams(); // Parametri che devono essere utilizzati nel template...

		jsp = screenModel.getTemplate();

		// These run before the body, so a screen parameter with the same name as the alias is
		// overwritten by the body text.
		for(Iterator it=prop.keySet().iterator(); it.hasNext(); ){
			
			String key = (String) it.next();
			String value =  prop.get(key);
			request.setAttribute("ewaf.screen.property."+key, value);
		} // for su prop che e la lista di tutti i parametri da passare al template.
		
		// BodyTagSupport returns EVAL_BODY_BUFFERED here, which is what fills bodyContent for
		// doAfterBody.
		return super.doStartTag() ;
	}
	
	public void setAlias(String defineAlias)
	{
		alias = defineAlias;
	}

	
	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}

	
	
}
