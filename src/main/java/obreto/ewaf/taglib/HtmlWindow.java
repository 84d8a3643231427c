/*
 * Wraps its body in a titled window: a DIV named and identified by name, holding a table with a
 * title bar and a frame cell for the body. The markup is built up in the html buffer across the
 * callbacks. doStartTag creates it, doAfterBody adds the table and body, and doEndTag closes the
 * DIV and writes everything to the page. Dynamic attributes go on both the DIV and the table,
 * except keys starting with js, which go only on the DIV.
 */
package obreto.ewaf.taglib;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.DynamicAttributes;

public class HtmlWindow extends BodyTagSupport implements DynamicAttributes {

	// DIV's NAME
	private String name = null;

	// window title
	private String title = null;
	private String titleLeft = null;

	private String showShadow = null;

	private Properties attrs = null;

	// STRING BUFFER HTML 
	private StringBuffer html = null; 

	public HtmlWindow(){
		super();
		// attrs is created here so setDynamicAttribute can store values without a null check;
		// attributes come out in the Properties hash order, not in page order.
		this.attrs = new Properties();
		this.showShadow = "false";
	}

	/**
	 * Set DIV's name
	 * 
	 * @param s
	 */
	public void setName(String s){
		this.name = s;
	}

	public void setTitle(String s){
		this.title = s;
	}

	public void setShowShadow(String s) {
		this.showShadow = s;
	}

	public void setTitleLeft(String s){
		this.titleLeft = s;
	}

	/**
	 * Set dynamic 	
	 */
	public void setDynamicAttribute(String uri, String key, Object value)
			throws JspException {

		attrs.put(key,value);	
	}

	/**
	 * DOSTARTTAG
	 */
	public int doStartTag() throws JspException {

		html = new StringBuffer();
		// titleLeft defaults to a non-breaking space so the right title cell is never rendered as
		// the text null.
		if(this.titleLeft==null) this.titleLeft="&nbsp;";

		html.append("<!-- Start of DIV "+this.name+" -->\n");		
		html.append("<DIV name=\""+this.name+"\" id=\""+this.name+"\" ");

		Iterator iter = attrs.keySet().iterator();		

		while(iter.hasNext()){
			String key = (String)iter.next();
			String value = attrs.getProperty(key);
			html.append(" "+key+"=\""+value+"\"");
		}

		html.append(">\n");		

		// BodyTagSupport returns EVAL_BODY_BUFFERED here, which fills bodyContent for doAfterBody.
		return super.doStartTag();
	}
	
	/**
	 * doAfterBody 
	 */
	public int doAfterBody() throws JspException {

		html.append("<table class=\"ewafWindow\"  cellspacing=\"1\" ");

		Iterator iter = attrs.keySet().iterator();
		while(iter.hasNext()){

			String key = (String)iter.next();
			String value = attrs.getProperty(key);
			if(!key.startsWith("js")) 
			html.append(" "+key+"=\""+value+"\"");
		}

		html.append(">\n");
			
		html.append(" <tr> <th class=\"ewafWindowTitleBar\"> \n");
		html.append("<table border=\"0\" width=\"100%\"> <tr> \n");
		html.append("\t <td colspan=\"2\" height=\"22\" nowrap=\"nowrap\" align=\"left\">\n");
		html.append("\t\t <font class=\"ewafWindowTitleText\"> "+this.title+" </font>");
		html.append("\t </td>\n");
		html.append("\t <td align=\"right\" class=\"ewafWindowTitleTextLeft\">"+this.titleLeft+"</td>");
		html.append("</tr></table> </th></tr> \n");
		html.append("<tr> <td class=\"ewafWindowFrame\" width=\"100%\"  valign=\"top\">\n");
		html.append(this.bodyContent.getString());
		html.append("</td></tr></table>");
		
		// super.doAfterBody() returns SKIP_BODY, so the table is appended only once.
		return super.doAfterBody();
	}	

	/**
	 * doEndTag
	 */
	public int doEndTag() throws JspException {

		html.append("</DIV> <!-- End of DIV "+this.name+" -->\n");		

		JspWriter out = pageContext.getOut();

		try {
			out.write(html.toString());

		} catch (IOException e) {						
		}

		return super.doEndTag();
	}		
}
