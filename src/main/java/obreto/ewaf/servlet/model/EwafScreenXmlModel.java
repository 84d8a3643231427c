/*
 * Maps one screen element to a bean: name is a required attribute with no setter, so it is set
 * only when read from XML; template and extendsScreen are optional, and param children fill
 * screenParams. toString renders the bean back through SimpleXMLHelper.
 */
package obreto.ewaf.servlet.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import obreto.ewaf.util.SimpleXMLHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name="screen")
public class EwafScreenXmlModel implements Serializable {
/**
 * 	<screen name="[the name of the screen without file extension]" template="[the template of the screen]" [extendsScreen="[the extended screen of the screen]"]>
 * 		[<param name="property-1" value="property-1-value"/>]
 * 	</screen>
 */	
	@Attribute
	private String name	= null;
	
	@Attribute(required=false)
	private String template=null;
	
	
	
	
	@Attribute(required=false)
	private String extendsScreen=null;//extends

	/**
	 * Inline map: each param element with name and value attributes sits directly inside screen; a
	 * repeated name keeps one value.
	 */
	@ElementMap(required = false, keyType = String.class, valueType = String.class, name = "screenParams", entry = "param", key = "name", value = "value", attribute = true, inline = true)
	private Map<String, String> screenParams = new HashMap<String, String>();

	/**
	 * @return all screen parameters
	 */
	public Map<String, String> getScreenParams() {
		return screenParams;
	}

	/**
	 * Null when the parameter is not defined.
	 */
	public String getScreenParams(String key) {
		return screenParams.get(key);
	}

	
	public String getName() {
		return name;
	}

	
	
	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getExtendsScreen() {
		return extendsScreen;
	}

	public void setExtendsScreen(String extendsScreen) {
		this.extendsScreen = extendsScreen;
	}


	
	@Override
	public String toString(){
		return SimpleXMLHelper.toString(this);
	}

}
