/*
 * Chains several security providers described in an XML file. init reads the file named by the
 * path parameter under the context real path, creates each enabled provider from its class name,
 * passes it its own params and keeps it in file order. loadUserProfile asks the providers in that
 * order, skipping any that return null or throw, and returns null when none supplies a profile.
 * canExecuteAction never throws and does not consult the chained providers.
 */
package obreto.ewafx.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.security.EwafSecurityException;
import obreto.ewaf.security.EwafSecurityProvider;
import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.servlet.model.EwafActionXmlModel;
import obreto.ewaf.servlet.model.EwafConfigModel;
import obreto.ewaf.util.SimpleXMLHelper;
import obreto.ewaf.util.StringHelper;
import obreto.ewaf.util.XProperties;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This class reads a providers.xml file to provide multiple login providers
 * ewaf.xml configuration example:
 * <pre>
 * 	&lt;securityConfig name="multiProv" providerClass="obreto.ewafx.security.MultiSecurityProvider" enabled="true"&gt;
 *	    &lt;param name="path" value="/WEB-INF/security/providers.xml" /&gt;
 *	&lt;/securityConfig&gt;
 * </pre>
 *
 *  providers.xml file example
 *
 * <pre>
&lt;?xml version="1.0" encoding="UTF-8"?&gt;
&lt;securityProviders&gt;
	&lt;provider name="fakeProv" providerClass="obreto.ewafx.security.FakeSecurityProvider" enabled="true"&gt;
		&lt;param name="demo" value="demo123,editor,manager" /&gt;
	&lt;/provider&gt;
	&lt;provider name="fakeProv2" providerClass="obreto.ewafx.security.FakeSecurityProvider2" enabled="true"&gt;
		&lt;param name="demo@demo123" value="editor,manager" /&gt;
	&lt;/provider&gt;
	&lt;provider name="fileProv" providerClass="obreto.ewafx.security.FileSystemSecurityProvider" enabled="false"&gt;
		&lt;param name="path" value="/WEB-INF/filesystemprovider" /&gt;
		&lt;param name="filePrefix" value="user" /&gt;
		&lt;param name="fileExtension" value=".txt" /&gt;
	&lt;/provider&gt;
&lt;/securityProviders&gt;
 * </pre>	
 */
public class MultiSecurityProvider extends EwafSecurityProvider {
	@SuppressWarnings("unused")
	private XProperties confProperties;
	/**
	 * Filled only by init, in file order; disabled entries and entries whose setup failed are left
	 * out.
	 */
	private List<EwafSecurityProvider> providers = new ArrayList<EwafSecurityProvider>();

	@Override
	public void init(XProperties confProperties) throws EwafSecurityException {
		this.confProperties = confProperties;
		// The path parameter is appended to the context real path unchanged, so it needs its
		// leading slash; a missing parameter appends the text "null".
		String path = EwafConfigSingleton.contextRealPath+confProperties.getProperty("path");
		logger.debug("Initializing multiSecurityProvider. File = "+path);

		MultiSecurityProviderDef xmlDef = null;

		// A missing or unparsable file is only logged, which leaves the list empty so that every
		// later login returns null.
		try (FileInputStream in = new FileInputStream(new File(path))) {
			xmlDef = SimpleXMLHelper.read(MultiSecurityProviderDef.class, in);
			List<EwafConfigModel.Security> providersDefs = xmlDef.getSecurityProviders();
			for (EwafConfigModel.Security sec : providersDefs) {
				logger.debug("Initializing provider "+sec.getName()+"/"+sec.getProviderClass());
				try {
					if (!sec.isEnabled()) {
						logger.debug("Provider disabled. Skipped ... ");
						continue;
					}
					// newInstance needs an accessible no-argument constructor; an unknown class,
					// failed construction or failed cast goes to the catch for this one provider.
					Class<?> providerClass = Class.forName(sec.getProviderClass());
					EwafSecurityProvider prov = (EwafSecurityProvider)providerClass.newInstance();
					// Each chained provider copies the global trace mode.
					prov.traceMode = EwafConfigSingleton.getInstance().isTraceMode();
					// The params are copied into a fresh XProperties, so each provider sees only
					// its own params from the file.
					XProperties params = new XProperties();
					for (Map.Entry<String,String> p : sec.getSecurityParams().entrySet()) {
						params.put(p.getKey(), p.getValue());
					}
					// If init throws, the provider is neither named nor added to the list.
					prov.init(params);
					prov.providerName = sec.getName();
					providers.add(prov);
					logger.debug("Successfully configured provider "+sec.getName());

				} catch (Exception e2) {
					// One bad entry is logged and skipped, and the loop goes on with the next
					// entry.
					logger.warn("Error initializing provider "+sec.getName()+": "+StringHelper.dumpException(e2));
				}
			}
		} catch (Exception e) {
			logger.error("Error parsing file "+path+": "+StringHelper.dumpException(e));
		}
	}

	@Override
	public EwafUserProfile loadUserProfile(HttpServletRequest request, HttpServletResponse response) throws EwafSecurityException{
		EwafUserProfile up = null;

		// the first provider that returns a profile wins
		for (EwafSecurityProvider provider : providers) {
			logger.debug("Searching userProfile with provider "+provider.providerName+" ...");
			try {
				up = provider.loadUserProfile(request, response);
				// FakeSecurityProvider throws on bad credentials while FileSystemSecurityProvider
				// returns null; both cases fall through to the next provider.
				if (up==null) {
					continue;
				}
				logger.debug(" +-- Found user in provider "+provider.providerName+": "+up.getUserID()+"/"+up.getUserName());
				logger.debug("UserProfile="+up);
				return up;
			} catch(Exception e) {
				// Exceptions are logged at debug level only and never rethrown, so a provider
				// failure looks the same as an unknown user.
				logger.debug(" +-- User not found in provider "+provider.providerName);
			}
		}
		// Reached only when every provider returned null or threw; up is then null, since any
		// non-null result returns early.
		return up;
	}


	@Override
	public void canExecuteAction(EwafActionXmlModel actionModel, EwafUserProfile up) throws EwafSecurityException {}






	/**
	 * Simple XML mapping for the root securityProviders element; the public no-argument
	 * constructor lets the reader create it.
	 */
	@Root(name="securityProviders")
	static class MultiSecurityProviderDef implements  Serializable {
		public MultiSecurityProviderDef() {	}

		/**
		 * inline=true reads provider elements directly under the root, with no wrapping providers
		 * element.
		 */
		@ElementList(name="providers", entry="provider", inline=true)
		List<EwafConfigModel.Security> providers = new ArrayList<EwafConfigModel.Security>();


		public List<EwafConfigModel.Security> getSecurityProviders() {
			return providers;
		}

	}

}
