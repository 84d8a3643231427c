/*
 * Maps one action element of an action configuration to a bean through Simple XML annotations: url
 * is the only required attribute, while security, screenForward, initializeAtStartup, actionClass,
 * description and the repeated configProperty, securityProperty and outputMapping children may be
 * absent. Output mappings are resolved by name and type through two linear scans, one for Screen
 * and one for Url. toString renders the bean back to XML through SimpleXMLHelper.
 */
package obreto.ewaf.servlet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obreto.ewaf.util.SimpleXMLHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "action")
public class EwafActionXmlModel implements Serializable {
/**
 * 	<action url="[the url of the module]" [initializeAtStartup="[true|false]"] [security="[true|false]"] [screenForward="[the name of the screen without file extension]"]>
 *		[<actionClass>[fully qualified name of the action class]</actionClass>]
 *
 * 		[<configProperty name="property-1" value="property-1-value"/>]
 *
 * 		[<securityProperty name="property-1" value="property-1-value"/>]
 *
 * 		[<outputMapping name="YES" value="www.sample-site.example" type="Url"/>
 *		<outputMapping name="NO" value="" type="Url"/>
 *		<outputMapping name="CANCELLA" value="OKPage" type="Screen"/>]
 *
 *		[<description>
 *  		<![CDATA[ 
 *   			description with html e'' special chars 
 *  		]]>
 *		</description>]
 * 	</action>
 */
	
	@Attribute
	String url;
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Stays false when the attribute is absent from the XML.
	 */
	@Attribute(required = false)
	boolean security = false;
	
	@Attribute(required = false)
	String screenForward;
	
	/**
	 * Also false when absent, by the Java default for boolean fields.
	 */
	@Attribute(required = false)
	boolean initializeAtStartup;
	
	/**
	 * Optional child element whose text is the action class name.
	 */
	@Element(required = false)
	String actionClass;

	/**
	 * @return the security
	 */
	public boolean isSecurity() {
		return security;
	}

	/**
	 * @param security
	 *            the security to set
	 */
	public void setSecurity(boolean security) {
		this.security = security;
	}

	/**
	 * @return the screenForward
	 */
	public String getScreenForward() {
		return screenForward;
	}

	/**
	 * @param screenForward
	 *            the screenForward to set
	 */
	public void setScreenForward(String screenForward) {
		this.screenForward = screenForward;
	}
	
	public boolean isInitializeAtStartup() {
		return initializeAtStartup;
	}

	public void setInitializeAtStartup(boolean bool) {
		this.initializeAtStartup = bool;
	}



	/**
	 * @return the actionClass
	 */
	public String getActionClass() {
		return actionClass;
	}

	/**
	 * @param actionClass
	 *            the actionClass to set
	 */
	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	@Element(required = false)
	String description;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Inline map: each configProperty element with name and value attributes sits directly inside
	 * action; being a HashMap, a repeated name keeps one value and element order is not kept.
	 */
	@ElementMap(required = false, keyType = String.class, valueType = String.class, name = "configProperties", entry = "configProperty", key = "name", value = "value", attribute = true, inline = true)
	private Map<String, String> configProperties = new HashMap<String, String>();

	/**
	 * @return all module configuration properties
	 */
	public Map<String, String> getConfigProperties() {
		return configProperties;
	}

	/**
	 * Returns null when the key is not configured.
	 */
	public String getConfigProperty(String key) {
		return configProperties.get(key);
	}

	@ElementMap(required = false, keyType = String.class, valueType = String.class, name = "securityProperties", entry = "securityProperty", key = "name", value = "value", attribute = true, inline = true)
	private Map<String, String> securityProperties = new HashMap<String, String>();

	/**
	 * @return all module security properties
	 */
	public Map<String, String> getSecurityProperties() {
		return securityProperties;
	}

	/**
	 * Single-key lookup overloading the map getter; null when absent.
	 */
	public String getSecurityProperties(String key) {
		return securityProperties.get(key);
	}

	/**
	 * One outputMapping element; name, value and type are all required attributes when it is read
	 * from XML.
	 */
	public static class OutputMapping implements Serializable {
		/**
		 *  <outputMapping name="YES" value="www.sample-site.example" type="Url"/>
		 */
		public OutputMapping() {

		}

		public OutputMapping(String key, String value, String type) {
			this.name = key;
			this.value = value;
			this.type = type;
		}

		@Attribute
		private String name = null;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Attribute
		private String value = null;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Attribute
		private String type = null;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	/**
	 * Inline list of outputMapping elements kept in file order, which the two lookups below rely
	 * on when a name repeats.
	 */
	@ElementList(required = false, inline = true)
	private List<OutputMapping> outputMapping = new ArrayList<OutputMapping>();

	public List<OutputMapping> getOutputMapping() {
		return outputMapping;
	}

	/**
	 * Scans mappings in list order and returns the value of the first whose type equals Screen
	 * ignoring case and whose name matches exactly; null when none does. With YES/Screen and
	 * NO/Url, a call with NO skips both and returns null, while a call with YES returns the YES
	 * value.
	 */
	public String getOutputMappingScreen(String name) {
		Iterator iterator = outputMapping.iterator();
		OutputMapping output;
		do {
			if (!iterator.hasNext())
				return null;
			output = (OutputMapping) iterator.next();
		} while (!output.getType().equalsIgnoreCase("Screen") || !output.getName().equals(name));
		return output.getValue();
	}

	/**
	 * Same scan as getOutputMappingScreen but matching type Url; with the mappings above, a call
	 * with NO returns the NO value.
	 */
	public String getOutputMappingUrl(String name) {
		Iterator iterator = outputMapping.iterator();
		OutputMapping output;
		do {
			if (!iterator.hasNext())
				return null;
			output = (OutputMapping) iterator.next();
		} while (!output.getType().equalsIgnoreCase("Url") || !output.getName().equals(name));
		return output.getValue();
	}

	@Override
	public String toString() {
		return SimpleXMLHelper.toString(this);
	}

	/**
	 * Builds a sample action with one Screen and one Url mapping and prints its XML.
	 */
	public static void main(String[] args) {
		EwafActionXmlModel model = new EwafActionXmlModel();
		model.setUrl("/esempio");
		model.setDescription("Esempio di XML per l'action");
		model.setSecurity(false);
		model.getOutputMapping().add(new OutputMapping("YES", "/index.jsp", "Screen"));
		model.getOutputMapping().add(new OutputMapping("NO", "/index.jsp", "Url"));
		System.out.println(model);



	}

}
