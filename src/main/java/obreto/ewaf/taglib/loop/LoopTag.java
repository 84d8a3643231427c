package obreto.ewaf.taglib.loop;

import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A simple loop over a list.
 * There are three methods that take care of the loop structure.
 *
 * -  <tt>doStartTag</tt><br>
 *
 *    This method is called at first.<br>
 *    Loads the list named by the id attribute from the request (default) or
 *    session scope and sets the loop variables for the first element.
 *
 *    If the list is missing or empty, SKIP_BODY is returned, otherwise the
 *    body is evaluated.
 *
 *
 * -  <tt>doAfterBody</tt><br>
 *
 *    This method is called repeatedly.
 *    It stores the evaluated bodyContent within a <tt>StringBuffer</tt> variable
 *    for later writing everything at once.
 *    It clears the bodyContent as well to prevent accumulated multiplying of
 *    the bodyContent.
 *
 *    At the end, there is a check wether the iteration has reached its end. If
 *    there are more elements to follow, EVAL_BODY_AGAIN is returned, otherwise
 *    SKIP_BODY is returned.
 *
 * - <tt>doEndTag</tt><br>
 *
 *    Here, the content stored in the StringBuffer gets
 *    written out to the JspWriter of the bodyContent.
 *
 *    We return EVAL_PAGE.
 *
 */

public class LoopTag extends BodyTagSupport
{

  private String className = null;
  private String id        = null;
  private String scope		= null;


  private int index = 0;

  StringBuffer output = null;
  private Iterator listIterator = null;

  public int doStartTag() throws JspTagException{

    // Any scope other than "session" reads the request scope.
    int scopeMode = PageContext.REQUEST_SCOPE;


    //Default is request
    if("session".equals(scope))
    	scopeMode =  PageContext.SESSION_SCOPE;

    Object obj = pageContext.getAttribute(id, scopeMode);
    // Reset on every start so a reused handler does not carry text or counts over.
    output = new StringBuffer();
    index = 0;

    if(obj != null){
    	// The attribute must be a List, or a ClassCastException is thrown.
    	List objList = (List)obj;

    	if( objList != null && !objList.isEmpty()){

	    	if(objList.size() > 0) {
	    		pageContext.setAttribute("loopSize", new Integer(objList.size()));
	            listIterator = objList.iterator();
	    		// The first element is set before the body runs, so loopIndex is 1-based. Three
	    		// elements give 1, 2, 3.
	    		setLoopVariables();
	            // EVAL_BODY_AGAIN shares the value 2 with EVAL_BODY_BUFFERED, so the container
	            // buffers the body.
	            return EVAL_BODY_AGAIN;
	    	}
    	}
    }
    return SKIP_BODY;
  }


  public int doAfterBody() throws JspTagException
  {
    BodyContent bodyContent = getBodyContent();
    if (bodyContent != null){
      try{
		output.append(bodyContent.getString());
		// Without clear(), each pass would append all earlier iterations' text again.
		bodyContent.clear();     // IMPORTANT!!!
      }
      catch (Throwable e){
	System.out.println("Exception in loop tag " + e);
	output.append("");
      }
    }

   if(listIterator == null)
   		System.out.println("Invalid listIteratori");

   // do again if there are more elements to write out
   if (listIterator.hasNext()) {
   	  setLoopVariables();
      return EVAL_BODY_AGAIN;
   }
   else {
      return SKIP_BODY;
   }
  }


  /*
   * The whole StringBuffer gets flushed out with a single write()
   * to the JspWriter.
   */
  public int doEndTag() throws JspTagException
  {
    // bodyContent is null when the body was skipped, for example with an empty list. In that case
    // nothing is written and "index" is not updated.
    if (bodyContent == null){
      return EVAL_PAGE;
    }
    try
    {
      String data = output.toString();
      bodyContent.getEnclosingWriter().write(data);
    }
    catch (Exception ioEx){
      throw new JspTagException("Fatal IO Error" + ioEx.getMessage());
    }

    // After a three-element list, "index" is 3, the number of elements visited.
    pageContext.setAttribute("index", new Integer(index));

    // Released so a pooled handler holds no list between uses.
    listIterator = null;
    output = null;

    return EVAL_PAGE;
  }

  /*
   * Query and set cached the new values for loop variables.
   */
  private void setLoopVariables() {
  	if(this.listIterator == null){
  		return;
  	}

	 this.index++;
	 Object obj = this.listIterator.next();
	 pageContext.setAttribute("loopIndex", new Integer(this.index));
	 pageContext.setAttribute("loopObj", obj);
  }



  //
  // Property access methods
  //

  public String getClassName()
  {
    return className;
  }

  /**
	 * @param newScope the scope to set
	 */
	public void setScope(String newScope) {
		this.scope = newScope;
	}



	public String getId()
  {
    return id;
  }


  /**
	 * @return the scope
	 */
	public String getScope() {
		return scope;
	}



	public void setClassName(String newClassName)
  {
    className = newClassName;
  }

  public void setId(String newId)
  {
    id = newId;
  }

}
