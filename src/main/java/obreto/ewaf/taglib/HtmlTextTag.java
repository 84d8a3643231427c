/*
 * Renders its body text as HTML using a code-convention properties file, located through the
 * servlet context's real path for codeConvention. Each line becomes space-separated tokens
 * followed by a br tag. Quoted tokens are wrapped in a template, and other tokens are swapped for
 * the entry under their upper-cased form when there is one.
 */
package obreto.ewaf.taglib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import obreto.ewaf.util.XProperties;

public class HtmlTextTag extends EwafBodyTag{

	private String codeConvention = null;

	@Override
	public int doEndTag() throws JspException {

		XProperties p = new XProperties();
		String codeConventionPath = pageContext.getServletContext().getRealPath(codeConvention);
		
		try (FileInputStream f = new FileInputStream(codeConventionPath)) {
			p.load(f);
		} catch (Exception e) {

			// Any loading failure, such as no real path or a missing file, is only logged, and
			// rendering still goes on with whatever p holds.
			logger.error("Error loading codeConvention file : "+codeConventionPath);							
		}

		String bodyText = bodyContent == null ? "" : bodyContent.getString();
		StringBuffer html = new StringBuffer("");

		try{
			BufferedReader br = new BufferedReader(new StringReader(bodyText));

			String line = null;

			while((line=br.readLine())!=null && line!=null){

				line = line.replaceAll("\t"," &nbsp;&nbsp;&nbsp;&nbsp; ");

				StringTokenizer stk = new StringTokenizer(line," ",false);

				while(stk.hasMoreTokens()){					

					String token = stk.nextToken();
											
					// A token counts as quoted when it starts and ends with the quote, so a lone '
					// matches too; every XXX in the template is replaced by the whole token, e.g.
					// template <i>XXX</i> and 'abc' give <i>'abc'</i>.
					if(token.startsWith("'") && token.endsWith("'")) {
						String quoted = p.getProperty("__SINGLE_QUOTE__");
						if(quoted != null) {
							quoted = quoted.replace("XXX", token);
							html.append(quoted);
						}else{
							html.append(token);
						}
					}else if(token.startsWith("\"") && token.endsWith("\"")) {
						String quoted = p.getProperty("__DOUBLE_QUOTE__");
						if(quoted != null) {
							quoted = quoted.replace("XXX", token);
							html.append(quoted);
						}else{
							html.append(token);
						}
					}else{
						// Keys are looked up upper-cased, e.g. select and Select both use the
						// SELECT entry.
						String newToken = p.getProperty(token.toUpperCase());
						
						if(newToken == null) 
							html.append(token);
						else 				
							html.append(newToken);
					}
					html.append(" ");
				}

				html.append(" <br/>");
			}

		}catch(IOException ioEx){
			logger.warn("Error reading bodyContent: "+ioEx.getMessage());
			html.append("<br><font color='RED'><b> ERROR reading body content </b></font>");
		}


		JspWriter out = pageContext.getOut();
		try {
			out.write(html.toString());
		} catch (IOException e) {
		}

		return super.doEndTag();
	}

	public String getCodeConvention() {
		return codeConvention;
	}

	public void setCodeConvention(String codeConvention) {
		this.codeConvention = codeConvention;
	}

}
