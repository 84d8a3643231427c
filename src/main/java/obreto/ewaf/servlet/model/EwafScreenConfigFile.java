package obreto.ewaf.servlet.model;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import obreto.ewaf.util.SimpleXMLHelper;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root element screenDefinition. Its screen children are listed inline with no wrapper element.
 */
@Root(name = "screenDefinition")
public class EwafScreenConfigFile {
	
	/* 
    <screenDefinition> 
    		  
  		<screen name="hello" template="helloTitle" extendsScreen="helloTitle">
      		<param name="lingua" value="ITA"/>
   		</screen>
    		
   		<screen name="memo" template="memoTitle" extendsScreen="memoTitle">
      		<param name="lingua" value="ITA"/>
     	</screen>
    	
   		<screen name="Login" template="loginTitle" extendsScreen="loginTitle">
      		<param name="lingua" value="ITA"/>
   		</screen>
    	
   		<screen name="registrationPage" template="registrationPageTitle" extendsScreen="registrationPageTitle">
      		<param name="lingua" value="ITA"/>
   		</screen>
    	
    </screenDefinition>
	 */
	
	@ElementList(inline=true)
	List<EwafScreenXmlModel>ewafScreens = new ArrayList<EwafScreenXmlModel>();

	public List<EwafScreenXmlModel> getEwafScreens() {
		return ewafScreens;
	}

	public void setEwafScreens(List<EwafScreenXmlModel> ewafScreens) {
		this.ewafScreens = ewafScreens;
	}
	
	/**
	 * Any failure, such as a missing file, malformed XML or a screen without its required name, is
	 * swallowed and yields null rather than an empty list. Callers must check for null.
	 */
	public static List<EwafScreenXmlModel>  loadFromFile(File fileName){
		EwafScreenConfigFile file = null;
		try {
			file = SimpleXMLHelper.read(EwafScreenConfigFile.class, new FileInputStream(fileName));
			return file.getEwafScreens();
		} catch (Exception e) {
			return null;
		}		
	}
	
	
	
}
