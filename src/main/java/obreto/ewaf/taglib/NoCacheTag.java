package obreto.ewaf.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag prevents the generated page from being cached.
 *
 */
public class NoCacheTag extends TagSupport {

	private String htmlDirective = "<!-- Ewaf Framework -->";

	  // constructor of this class
	  public NoCacheTag(){
	    super();
	    // The markup is built in the constructor. A pooled instance reused across pages therefore
	    // does not append the meta lines again.
	    htmlDirective += "\n<META HTTP-EQUIV = \"Pragma\" CONTENT=\"no-cache\">";
	    htmlDirective += "\n<META HTTP-EQUIV = \"Cache-Control\" CONTENT=\"no-cache\">";
	  }



	  /**
	   * This method is called after the JSP engine finished processing the tag
	   * @return int Evaluation Instruction
	   * @exception JspException Thrown if a JSP Exception Occured.
	   */
	  public int doEndTag() throws JspException {
	    try{
	      // The markup is written at the closing tag's position in the output.
	      pageContext.getOut().write(htmlDirective);
	    }catch(IOException e){
		  throw new JspException("ewaf> IOException error " + e);
	    }
	    return SKIP_BODY;
	  }

}
