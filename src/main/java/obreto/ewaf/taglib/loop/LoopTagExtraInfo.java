/*
 * Describes LoopTag's scripting variables to the JSP container: loopIndex and loopSize as Integer
 * and loopObj typed by the className attribute, all NESTED so they exist only inside the tag body.
 */
package obreto.ewaf.taglib.loop;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LoopTagExtraInfo
    extends  TagExtraInfo
{

  public LoopTagExtraInfo(){

  }

 public VariableInfo[] getVariableInfo(TagData tagData)
  {
    return new VariableInfo[] { new VariableInfo("loopIndex", "java.lang.Integer", true, VariableInfo.NESTED),
				new VariableInfo("loopObj", (String) tagData.getAttribute("className"), true, VariableInfo.NESTED),
								new VariableInfo("loopSize", "java.lang.Integer", true, VariableInfo.NESTED)
				};
  }


 public boolean isValid(TagData tagData){
 		String scope = (String) tagData.getAttribute("scope");

 		// The tag is rejected unless scope is exactly "request" or "session" and className is
 		// given.
 		if(scope==null || (!scope.equals("request") && !scope.equals("session"))){
			return false;
		}

  		String className = (String) tagData.getAttribute("className");
  		if(className==null)
  			return false;

 		return true;
 }
}
