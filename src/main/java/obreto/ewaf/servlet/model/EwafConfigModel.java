/*
 * Holds the framework's main configuration as read from or written to an ewaf root element with
 * Simple XML: a version attribute, application info, the ewafProperty, applicationProperty and
 * globalProperties maps, a security block, exception handler mappings and plugin declarations.
 * Getters return the live collections, so callers fill or read them in place. Alongside the
 * persisted parts it keeps unannotated runtime state that Simple XML does not write: registered
 * plugin instances, loaded XProperties sets, and screen and action models. clearAll rebuilds the
 * persisted sections and the plugin registry; isDevelopMode and isTraceMode read fixed keys of the
 * ewafProperty map.
 */
package obreto.ewaf.servlet.model;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obreto.ewaf.plugin.EwafPlugIn;
import obreto.ewaf.util.SimpleXMLHelper;
import obreto.ewaf.util.XProperties;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "ewaf")
public class EwafConfigModel {	

	/**
	 * Required attribute; new instances write 7.5, and reading replaces it with the file's value.
	 */
	@Attribute
	private String version = "7.5";


	/**
	 * All three child elements are required, so reading fails if any is missing from
	 * applicationInfo.
	 */
	public static class EwafModelApplicationInfo implements Serializable {		
		@Element
		private String applicationName = null;
		@Element
		private String applicationDescription = null;
		@Element
		private String applicationCopyright = null;

		public String getApplicationName() {
			return applicationName;
		}

		public void setApplicationName(String applicationName) {
			this.applicationName = applicationName;
		}

		public String getApplicationDescription() {
			return applicationDescription;
		}

		public void setApplicationDescription(String applicationDescription) {
			this.applicationDescription = applicationDescription;
		}

		public String getApplicationCopyright() {
			return applicationCopyright;
		}

		public void setApplicationCopyright(String applicationCopyright) {
			this.applicationCopyright = applicationCopyright;
		}

	}

	/**
	 * Starts non-null so getApplicationInfo can be filled in without a null check before writing.
	 */
	@Element(name = "applicationInfo")
	private EwafModelApplicationInfo applicationInfo = new EwafModelApplicationInfo();

	public EwafModelApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	/**
	 * Name/value pair with two optional extra values; name and value are required attributes when
	 * read.
	 */
	@Element(name="property")	
		public  static class Property implements  Serializable {
				
		public Property(){			
		}
		
		public Property(String name, String value){
			this.name = name;
			this.value = value;
		}

		@Attribute		
		private String name;		
		@Attribute
		private String value;
		@Attribute(required = false)
		private String value2;
		@Attribute(required = false)
		private String value3;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
		public String getValue2() {
			return value2;
		}
		public void setValue2(String value2) {
			this.value2 = value2;
		}
		public String getValue3() {
			return value3;
		}
		public void setValue3(String value3) {
			this.value3 = value3;
		}
		
	}
//  < ============================================================================================================= >	
	
	
	// GESTIONE EWAF PROPERTY
	@ElementMap(keyType = String.class, valueType = String.class, name = "ewafProperty", entry = "ewafProperty", key = "name", value = "value", attribute = true)
	private Map<String, String>ewafProperty = new HashMap<String, String>();

	/** return all ewaf properties */	
	public Map<String, String> getEwafProperty() {
		return ewafProperty;
	}

	
	/**
	 * Returns null when the key is absent.
	 */
	public String getEwafProperty(String key) {
		return ewafProperty.get(key);
	}
	
	/**
	 * Falls back to defValue only when the key is absent or mapped to null: with ewaf.traceMode
	 * set to true, a call with default false returns true; with the key missing it returns false.
	 */
	public String getEwafProperty(String key, String defValue) {
		return ewafProperty.get(key) != null ?  ewafProperty.get(key) : defValue;
	}
	
//  < ============================================================================================================= >	
	// GESTIONE APPLICATION PROPERTY
	@ElementMap(keyType = String.class, valueType = String.class, name = "applicationProperty", entry = "applicationProperty", key = "name", value = "value", attribute = true)
	private Map<String, String>applicationProperty = new HashMap<String, String>();
	
	/** return all application properties */	
	public Map<String, String> getApplicationProperty() {
		// Live map, so callers may add entries directly, as main does.
		return applicationProperty;
	}

	/**
	 * Null when the key is absent.
	 */
	public String getApplicationProperty(String key) {
		return applicationProperty.get(key);
	}
	
	
//  < ============================================================================================================= >	
	// GESTIONE SECURITY PROPERTY

	public static class Security  implements  Serializable {

		/**
		 * Optional, defaulting to an empty string; enabled and providerClass below are required
		 * when reading.
		 */
		@Attribute(required = false)
		private String name = "";
		@Attribute
		private boolean enabled = false;
		@Attribute
		private String providerClass;
		
		/**
		 * Inline: each param element with name and value attributes sits directly inside the
		 * security element.
		 */
		@ElementMap(keyType = String.class, 
			valueType = String.class, 
			entry = "param", key = "name", value = "value", 
			attribute = true, 
			inline = true)
		private Map<String, String> securityParams = new HashMap<String, String>();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public String getProviderClass() {
			return providerClass;
		}

		public void setProviderClass(String providerClass) {
			this.providerClass = providerClass;
		}

		public Map<String, String> getSecurityParams() {
			return securityParams;
		}

		/**
		 * Replaces the map, so a map previously obtained from getSecurityParams is no longer the
		 * one serialized.
		 */
		public void setSecurityParams(Map<String, String> securityParams) {
			this.securityParams = securityParams;
		}	

	}	
	
	
	/**
	 * Required element when reading; initialized so getSecurityConfig has a target before any file
	 * is read.
	 */
	@Element(name = "securityConfig")
	private Security security = new Security();

	/** return an security Config Element */	
	public Security getSecurityConfig() {
		return security;
	}

//  < ============================================================================================================= >	
	// GESTIONE GLOBAL PROPERTY
	@ElementMap(keyType = String.class, valueType = String.class, name = "globalProperties", entry = "globalProperty", key = "name", value = "value", attribute = true)
	private Map<String, String> globalProperties = new HashMap<String, String>();

	/** return all global properties */	
	public Map<String, String> getGlobalProperties() {
		return globalProperties;
	}

	/**
	 * Null when the key is absent.
	 */
	public String getGlobalProperty(String key) {
		return globalProperties.get(key);
	}
	
//  < ============================================================================================================= >	
	// GESTIONE EXCEPTION HANDLER
	
	public static class ExceptionHandler implements Serializable {
		/**
		 * Pairs an exception class name with a handler url, both required attributes; the
		 * exceptionHandlers field below keeps the same pair as plain map strings instead.
		 */
		@Attribute		
		private String className;
		@Attribute
		private String handlerUrl;
		
		public ExceptionHandler(String cName, String handler) {
			this.className = cName;
			this.handlerUrl = handler;
		}		
		public ExceptionHandler(){
			
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public String getHandlerUrl() {
			return handlerUrl;
		}

		public void setHandlerUrl(String handlerUrl) {
			this.handlerUrl = handlerUrl;
		}	
		
	}
	
	/**
	 * Each exceptionHandler entry carries className and handler attributes, for example className
	 * java.sql.SQLException with handler /exception.
	 */
	@ElementMap(keyType = String.class, valueType = String.class, name = "exceptionHandlers", entry = "exceptionHandler", key = "className", value = "handler", attribute = true)
	private Map<String, String> exceptionHandlers = new HashMap<String, String>();

	/** return all exception handlers */	
	public Map<String, String> getExceptionHandlers() {
		return exceptionHandlers;
	}

	/**
	 * Exact string lookup: a subclass name is not matched to its parent's handler, and an unmapped
	 * class name gives null.
	 */
	public String getExceptionHandler(String key) {
		return exceptionHandlers.get(key);
	}	
	
	
	
//  < ============================================================================================================= >	
	//GESTIONE DEI PLUGIN


	public static class EwafModelPlugin implements Serializable{
		/*
		<plugin className="com.AuthenticationPlugIn" name="AuthenticationPlugIn">
    		<param name="LoginUrl"  value="/Login.do"/>    		
    	</plugin>	

    	<plugin className="com.CommonPlugIn" name="CommonPlugIn">
    		<param name="LoginUrl"  value="/Login.do"/>    		
    	</plugin>		

    	<plugin className="com.example.SamplePlugIn" name="SamplePlugIn">
    		<param name="password"  value="<password>"/>    		
    	</plugin>	

		 */
		@Attribute
		private String className;
		
		/**
		 * Both this and className are required attributes of each plugin element.
		 */
		@Attribute
		private String name;

		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Inline: param elements sit directly inside the plugin element.
		 */
		@ElementMap(keyType = String.class, 
			valueType = String.class, 
			entry = "param", key = "name", value = "value", 
			attribute = true, 
			inline = true)
		private Map<String, String> pluginParams = new HashMap<String, String>();

		public Map<String, String> getPluginParams() {
			return pluginParams;
		}

		public void setPluginParams(Map<String, String> pluginParams) {
			this.pluginParams = pluginParams;
		}
		
		
	}
	
	/**
	 * Wrapped in a plugins element and required, so reading fails without it; entries are
	 * declarations only, separate from the live instances in registeredPlugin.
	 */
	@ElementList(name="plugins")
	List<EwafModelPlugin>  plugins = new ArrayList<EwafConfigModel.EwafModelPlugin>();

	public  List<EwafModelPlugin> getPluginModels() {
		return plugins;
	}

	
//  < ============================================================================================================= >	
	// metodi di servizio
	@Override
	public String toString() {
		// A new Persister per call; on a write error the message goes to standard error and
		// whatever was written before the failure, possibly empty, is returned.
		Serializer  serializer = new Persister();
		StringWriter out = new StringWriter();
		try {
			serializer.write(this, out);
		} catch (Exception e) {
			System.err.println("Error serializing EwafConfig to XML:"+e.getMessage());			
		}
		return out.toString();		
	}	
	
	/**
	 * Resets each persisted section and the plugin registry to empty objects, but keeps version,
	 * loadedGlobalProperties, screenMap and actionMap; references taken from getters before the
	 * call still point to the old collections.
	 */
	public void clearAll() {
		applicationInfo = new EwafModelApplicationInfo();
		ewafProperty = new HashMap<String, String>();
		applicationProperty = new HashMap<String, String>();
		security = new Security();
		globalProperties = new HashMap<String, String>();
		exceptionHandlers = new HashMap<String, String>();
		
		plugins = new ArrayList<EwafConfigModel.EwafModelPlugin>();		
		// The runtime plugin registry is cleared together with the plugin declarations.
		registeredPlugin = new ArrayList<EwafPlugIn>();
	}
	
	
	//      < ============================================================================================================= >	
		// metodi per la gestione dei plugin registrati e disponibili durante il runing dell'applicazione

	
	private List<EwafPlugIn> registeredPlugin = new ArrayList<EwafPlugIn>();

	/**
	 * Live list of plugin instances, not annotated and so not part of the XML; getPlugin searches
	 * it.
	 */
	public List<EwafPlugIn> getRegisteredPlugin() {
		return registeredPlugin;
	}

	/**
	 * Replaces the registry list outright; getPlugin then searches the new list.
	 */
	public void setRegisteredPlugin(List<EwafPlugIn> registeredPlugin) {
		this.registeredPlugin = registeredPlugin;
	}
	
	/**
	 * Linear search returning the first registered plugin whose getPlugInName equals pName; null
	 * when none matches, including when the registry is empty.
	 */
	public EwafPlugIn getPlugin(String pName) {
		EwafPlugIn res = null;
		for(EwafPlugIn p : registeredPlugin)
			if(p.getPlugInName().equals(pName)) {
				res = p;
				break;
			}					
		return res;
	}
	//  < ============================================================================================================= >	
	// la lista già caricata delle properties caricate
	
	private Map<String, XProperties> loadedGlobalProperties = new HashMap<String, XProperties>();

	/** return all loaded global properties */
	public Map<String, XProperties> getLoadedGlobalProperties() {
		// Runtime map of XProperties, not annotated and so not serialized; returned live, so
		// additions through it are kept.
		return loadedGlobalProperties;
	}

	/**
	 * Null when no XProperties is stored under the key.
	 */
	public XProperties getLoadedGlobalProperties(String key) {
		return loadedGlobalProperties.get(key);
	}	
	
//      < ============================================================================================================= >	
	// tutti i modelli di modulo configurati
	
	private Map<String, EwafScreenXmlModel> screenMap = new HashMap<String, EwafScreenXmlModel>();

	/**
	 * Live map of screen models; runtime state, not serialized and not reset by clearAll.
	 */
	public Map<String, EwafScreenXmlModel> getScreenMap() {
		return screenMap;
	}

	Map<String, EwafActionXmlModel> actionMap = new HashMap<String, EwafActionXmlModel>();

	/**
	 * Action models, keyed by url when added through setActionMap(String, EwafActionXmlModel); not
	 * serialized.
	 */
	public Map<String, EwafActionXmlModel> getActionMap() {
		return actionMap;
	}

	public void setActionMap(Map<String,EwafActionXmlModel> actionMap) {
		this.actionMap = actionMap;
	}

	/**
	 * Despite the setter name, adds one entry; an action already under the same url is replaced.
	 */
	public void setActionMap(String url, EwafActionXmlModel action) {		
		this.actionMap.put(url, action);
	}
	
	
	
	
	/**
	 * Prints a standalone Security block, then a sample configuration filled through the live
	 * getters.
	 */
	public static void  main(String args[]) {
		Security sec = new Security();
		sec.setEnabled(true);
		sec.setProviderClass("calss.com");
		sec.getSecurityParams().put("param1", "value1");
		System.out.println(SimpleXMLHelper.toString(sec));			

		EwafConfigModel conf = new EwafConfigModel();
		// application Infos
		conf.getApplicationInfo().setApplicationCopyright("Copyright");
		conf.getApplicationInfo().setApplicationDescription("Descrizione dell'applicazione");
		conf.getApplicationInfo().setApplicationName("ApplicationName");

		// ewaf property
		conf.getEwafProperty().put("ewaf.developMode", "true");
		conf.getEwafProperty().put("ewaf.traceMode", "true");		
		// application property
		conf.getApplicationProperty().put("applicationTitle", "application title");
		conf.getApplicationProperty().put("applicationSubTitle", "this is the application subtitle");		
		
		// security property	
		conf.getSecurityConfig().setEnabled(true);
		conf.getSecurityConfig().setProviderClass("com.ibm.class");
		conf.getSecurityConfig().getSecurityParams().put("param2", "value2");		
		conf.getSecurityConfig().getSecurityParams().put("param1", "value1");
		// global property
		conf.getGlobalProperties().put("prop1", "/opt/value.txt");
		conf.getExceptionHandlers().put("java.lang.Exception", "/exception");
		conf.getExceptionHandlers().put("java.sql.SQLException", "/exception");

		EwafModelPlugin p = new EwafModelPlugin();
		p.name="Plugin";
		p.className = "com.ibm.plugin";
		p.getPluginParams().put("plguInparam", "pluginValue");
		conf.getPluginModels().add(p);
			System.out.println(conf);			
	}
		
		
	
	
	/**
	 *     <ewafProperty  name="ewaf.developMode" value="true"/>
	 * @return true if the ewaf.developMode property is "true"
	 */
	public boolean isDevelopMode() {
		// Only the exact lowercase string true counts: TRUE, yes or a missing key all give false.
		String devMode = ewafProperty.get("ewaf.developMode");
		if("true".equals(devMode))
			return true;
		else
			return false;		
	}
	
	/**
	 * Same rule as isDevelopMode, applied to the ewaf.traceMode key.
	 */
	public boolean isTraceMode() {
		String traceMode = ewafProperty.get("ewaf.traceMode");
		if("true".equals(traceMode))
			return true;
		else
			return false;		
	}	
	
	
	
}
