package obreto.ewaf.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.EwafException;
import obreto.ewaf.plugin.EwafPlugIn;
import obreto.ewaf.plugin.PlugInException;
import obreto.ewaf.plugin.PlugInManager;
import obreto.ewaf.security.EwafSecurityException;
import obreto.ewaf.security.EwafSecurityProvider;
import obreto.ewaf.security.EwafUserProfile;
import obreto.ewaf.servlet.model.EwafActionConfigFile;
import obreto.ewaf.servlet.model.EwafActionXmlModel;
import obreto.ewaf.servlet.model.EwafConfigModel;
import obreto.ewaf.servlet.model.EwafScreenConfigFile;
import obreto.ewaf.servlet.model.EwafScreenXmlModel;
import obreto.ewaf.util.DiskUtil;
import obreto.ewaf.util.EwafHelper;
import obreto.ewaf.util.SimpleXMLHelper;
import obreto.ewaf.util.XProperties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

public class EwafServlet extends HttpServlet {

	private boolean traceMode = true;

	private boolean bootTraceMode = false;

	private static final String LOG4J_DEFAULT_PATH = "log4j.properties";

	private EwafConfigModel conf = null;

	private Map<String, EwafAction> actionMap = new HashMap<String, EwafAction>();

	private void configureLog4j(String log4jPath) {
		XProperties log4jProps = new XProperties();
		try {
			// Loads the log4j properties from the given path.
			InputStream in = EwafHelper.resolveResourcePath(log4jPath);
			log4jProps.load(in);
			in.close();
		} catch (Exception e) {
			System.out.println("Error configuring log4j : " + log4jPath + ", Exception : "+ e.getMessage());
		}
		// Set after loading, so realPath is present even when the file could not be read.
		log4jProps.setProperty("realPath", getServletContext().getRealPath(""));
		if (log4jProps == null) {
			// There are no configured properties.
			if (bootTraceMode)System.err.println("ERROR - "+getClass().getName()+" : log4j properties file not found.");
		} else {
			// Configures the log4j system with the loaded properties.
			PropertyConfigurator.configure(log4jProps);
		}
	}

	@Override
	public void init(ServletConfig conf) throws ServletException {
		super.init(conf);

		// Reads the boot TRACE Mode from the web.xml file.
		String strTraceMode = conf.getInitParameter("ewaf.boot.traceMode");
		if ("true".equalsIgnoreCase(strTraceMode))bootTraceMode = true;

		// Clears the current log list
		EwafLog.clearList();

		// The system property log4j.configuration takes precedence. Otherwise the web.xml path is
		// resolved against the context root. Otherwise log4j falls back to its basic console
		// setup.
		String log4jConfig = System.getProperty("log4j.configuration");
		String log4jPath = conf.getInitParameter("log4j.path");
		if ((log4jConfig != null) && (log4jConfig.length() > 0)) {
			System.out.println("Log4J ConfigFile: " + log4jConfig);
			configureLog4j( log4jConfig);
		} else if ((log4jPath != null) && (log4jPath.length() > 0)) {
			System.out.println("Log4j file (from web.xml): " + log4jPath);
			configureLog4j( conf.getServletContext().getRealPath(log4jPath));
		} else {
			System.out.println("Using BaseConfigurator. Please specify the log4j.configuration in the System Properties");
			BasicConfigurator.configure();
		}

		if (log4jPath == null)log4jPath = LOG4J_DEFAULT_PATH;
		EwafLog.info("Starting EWAF v7.5 engine ....");

		if (bootTraceMode) {
			traceApplicationContextInfo();
		}
		initEwafEngine();
	}

	/**
	 * Servlet logic to handle all actions.
	 *
	 * @param request the origial request.
	 * @param response the original response.
	 */
	private void _execute(HttpServletRequest request, HttpServletResponse response) {
		// The path info (the part after the servlet mapping) is the key into the action map.
		String actionURL = request.getPathInfo();
		// Searching the action from the actionMap
		EwafActionXmlModel actionModel = conf.getActionMap().get(actionURL);

		String cPath = request.getContextPath();
		EwafConfigSingleton.getInstance().getEwafProperty("ewaf.appContext.path", cPath);

		// Verify if the user want to clear the user context
		if ("true".equalsIgnoreCase(request.getParameter("_SNT"))) {
			EwafHelper.clearUserContext(request.getSession(false));
		}

		if (actionModel == null) {
			// Pass the request to the normal context
			try {

				String uri = request.getRequestURI();
				// Keeps what follows "/ewaf" in the URI. For example, "/app/ewaf/img/a.png"
				// becomes "/img/a.png", which is then checked and forwarded within this context.
				String forwardUri = uri.substring(uri.indexOf("/ewaf") + 5);
				if (!isForwardablePath(forwardUri)) {
					EwafLog.warn("Request '" + uri + "' not valid. Routing to " + forwardUri + " refused");
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				if (traceMode)EwafLog.debug("Request '" + uri +"' not valid. Routing to "+forwardUri);
				getServletConfig().getServletContext().getRequestDispatcher(forwardUri)
					.forward(request, response);

			} catch (Exception e) {
				EwafLog.error("Error forwarding to URI " + request.getRequestURI() +": " + e);
			}
		} else {

			try {
				_execute(request, response, actionModel);
				return;
			} catch (Exception ex) {
				manageException(request, response, ex);
				return;
			}
		}
	}

	/**
	 * Decodes the path and resolves "." and ".." the way the container would, then refuses
	 * anything that climbs above the root or whose first segment is WEB-INF or META-INF (case
	 * ignored). For example, "/img/../WEB-INF/web.xml" leaves [WEB-INF, web.xml] and is refused,
	 * "/../x" is refused at the first "..", and an empty path is allowed.
	 */
	private static boolean isForwardablePath(String path) {
		String p;
		try {
			// URLDecoder would turn '+' into a space, so '+' is escaped first to keep it literal.
			// A malformed percent escape throws, and the path is then refused.
			p = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return false;
		}
		List<String> segs = new ArrayList<String>();
		// Backslashes count as separators, and anything after ';' in a segment (path parameters)
		// is dropped, so "WEB-INF;x" still matches.
		for (String s : p.replace('\\', '/').split("/")) {
			int sc = s.indexOf(';');
			if (sc >= 0) s = s.substring(0, sc);
			if (s.length() == 0 || s.equals(".")) continue;
			if (s.equals("..")) {
				if (segs.isEmpty()) return false;
				segs.remove(segs.size() - 1);
				continue;
			}
			segs.add(s);
		}
		if (segs.isEmpty()) return true;
		// Trailing dots and whitespace are stripped so that variants such as "WEB-INF." or
		// "WEB-INF " are refused too.
		String first = segs.get(0).replaceAll("[\\s.]+$", "");
		return !first.equalsIgnoreCase("WEB-INF") && !first.equalsIgnoreCase("META-INF");
	}

	/**
	 * The handler is looked up by the exception's class name, then under "java.lang.Exception",
	 * then as "/exception". If that action is not defined, the "/exception" action is used.
	 * Failing that, a model forwarding to /ewafJsp/exception.jsp is built.
	 */
	private void manageException(HttpServletRequest request,
			HttpServletResponse response, Exception exception) {

		if (EwafConfigSingleton.getInstance().isDevelopMode())  {
			System.err.println("Exception: " + exception.getMessage());
			exception.printStackTrace();
		}
		EwafLog.info("Exception : " + exception.getClass().getName () + ". Message : " + exception.getMessage());
		EwafActionXmlModel exceptionModel = null;
		String handler = conf.getExceptionHandler(exception.getClass().getName());

		if (handler == null) {
			if (traceMode)
				EwafLog.debug("Handler for exception " + exception.getClass().getName() + " not found");
		}

		// If not found, searches the general definition.
		if (handler == null) {
			handler = conf.getExceptionHandler("java.lang.Exception");
		}

		// If still not found, use the hardcoded default.
		if (handler == null) {
			handler = "/exception";
		}

		// Verify if the handler exist.
		exceptionModel = conf.getActionMap().get(handler);

		if (exceptionModel == null) {
			// Serches with the default action declaration.
			// If not found forward directly to the JSP.
			exceptionModel = conf.getActionMap().get("/exception");
		}
		// Store the exception on the request
		request.setAttribute("exception", exception);

		if (exceptionModel == null) {
			// Unable to find a "/exception" action, use the fixed JSP configuration.
			if (traceMode)
				EwafLog.debug("Action for exception (url = /exception) not found. Creating default. Url = /ewafJsp/exception.jsp");
			exceptionModel = new EwafActionXmlModel();
			exceptionModel.setUrl("/exception");
			exceptionModel.setScreenForward("/ewafJsp/exception.jsp");
		}
		try {
			// A failure while rendering the error is only logged and never rethrown, so error
			// handling cannot recurse.
			forwardToAction(request, response,exceptionModel);
		} catch (Exception e) {
			// This exception can be discarted.
			EwafLog.fatal("Unattended Error. Unable to catch Exception : " + exception.getMessage());
		}
	}

	/**
	 * Internal execute method, using a action object.
	 *
	 * @param request the current request.
	 * @param response the current response.
	 * @param actionModel the current action.
	 * @throws Exception if any error occur in the action execution.
	 */
	private void _execute(HttpServletRequest request,
			HttpServletResponse response, EwafActionXmlModel actionModel)
			throws Exception {
		// ===========================================================================
		// 1. Verify security provider information.
		// ===========================================================================
		boolean isSecureAction = actionModel.isSecurity();

		// getSession() creates a session if there is none, so every action request ends up with
		// one.
		EwafUserProfile up = (EwafUserProfile) request.getSession().getAttribute("ewaf.session.EWAF_UserProfile");

		// This check runs whether or not a security provider is registered. The exception reaches
		// manageException through the caller.
		if (isSecureAction && (up == null)) {
			throw new EwafSecurityException("Action is security protected and the userProfile is undefined.");
		}

		EwafSecurityProvider secProvider = (EwafSecurityProvider) getServletConfig().getServletContext().getAttribute("ewaf.session.EWAF_SecurityProvider");

		if (secProvider != null) {

			if (isSecureAction == true) {
				if (traceMode) {
					EwafLog.debug("Verifing security rights for action " + actionModel.getUrl());
				}
				// The return value is not used, so a denial only takes effect by throwing.
				secProvider.canExecuteAction(actionModel, up);
			}
		}

		// ===========================================================================
		// 2. Initialize action
		// ===========================================================================
		String actionURL = actionModel.getUrl();
		String actionClass = actionModel.getActionClass();
		String actionScreen = actionModel.getScreenForward();

		if (traceMode) {
			if (actionClass != null)EwafLog.debug("Invoking action "+actionURL+". Action class " + actionClass);
			if (actionScreen != null) EwafLog.debug("Invoking action "+actionURL+". Forwarding to " + actionScreen);
		}

		EwafActionStepBean newStep = new EwafActionStepBean();
		newStep.setActionName(actionURL);
		newStep.setRequestParameters(request.getParameterMap());

		/** GOBAL CONTEXT VARIABLES */
		request.getSession().setAttribute("ewaf.session.currentAction", actionModel);

		/** ACTION STACK */
		List stackActionList = (List) request.getSession().getAttribute("ewaf.session.ewafActionStackList");
		if (stackActionList == null) {
			// create de list.
			stackActionList = new ArrayList();
			request.getSession().setAttribute("ewaf.session.ewafActionStackList", stackActionList);
		}
		// Adds the new action to the execution list, and removes de first
		// action if the list exceed max number of actions.
		stackActionList.add(newStep);
		// Keeps at most the 25 most recent steps per session. Adding the 26th drops the oldest.
		if (stackActionList.size() > 25) {
			stackActionList.remove(0);
		}

		// ===========================================================================
		// 3. Executes the action.
		// ===========================================================================
		try {
			// A screenForward wins over an action class for the same action.
			if (actionScreen != null) {
				if (traceMode) {
					EwafLog.debug("The action "+actionURL+" route request to " + actionScreen);
				}
				forwardToScreen(request, response, actionScreen);
				// Return will avoid the chain of actions.
				return;
			} else {
				forwardToAction(request, response, actionModel);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			manageException(request, response, e);
			return;
		}
	}


	/**
	 * actionMap is a plain HashMap shared by request threads. The lock makes sure each URL gets a
	 * single instance and that its init runs once.
	 */
	private synchronized EwafAction initializeAction(EwafActionXmlModel model) throws Exception {
			Map<String, String> confProp = model.getConfigProperties();

			EwafAction actionInstance = actionMap.get(model.getUrl());

			if (actionInstance == null) {
				// There is no action in storage, create a new instance.
				actionInstance = (EwafAction) Class.forName(model.getActionClass()).newInstance();
				if (traceMode) {
					EwafLog.debug("Action configuration : " + confProp);
				}

				if (traceMode)EwafLog.debug("Invoking action ...");

				// The the actual object reference to the servlet.
				actionInstance.servletContext = getServletContext();
				actionInstance.servletConfig = getServletConfig();
				actionInstance.ewafServlet = this;
				actionInstance.traceMode = traceMode;
				// The instance is stored only after init returns. If init throws, nothing is
				// cached and the next call tries again.
				actionInstance.init(confProp, getServletContext());
				// Stores the action instance into the actionMap.
				actionMap.put(model.getUrl(), actionInstance);
			}
			return actionInstance;
	}


	private void forwardToAction(HttpServletRequest request,
			HttpServletResponse response, EwafActionXmlModel model) throws Exception {

		EwafAction actionInstance = null;
		if (traceMode) {
			EwafLog.debug("Creating action instance : " + model.getActionClass());
		}

		if ((model.getActionClass() == null) && (model.getScreenForward() != null)) {
			// Forward the action to a URL
			forwardToScreen(request, response, model.getScreenForward());
			return;
		}

		actionInstance = initializeAction(model);

		Map confProp = model.getConfigProperties();

		// Invoke the validate method.
		if (traceMode) {
			EwafLog.debug("Invoking validation controls ...");
		}
		// A non-null validation result skips executeAction and is itself used as the output key
		// for the mapping below.
		String res = actionInstance.validate(confProp, request, response);
		// Invoke the execute method.
		if (res == null) {
			if (traceMode)EwafLog.debug("Invoking action logic ...");
			res = actionInstance.executeAction(confProp, request, response);
		} else {
			if (traceMode) {
				EwafLog.warn("Error in validation input.");
			}
		}

		if (traceMode) {
			if (res != null)EwafLog.debug("Action result : " + res);
			else EwafLog.debug("Action result : null. The action provides the content.");
		}

		// A null result means the action wrote the response itself.
		if (res == null) {
			// The action does the request without a thrown exception. In this
			// case, the
			// action provides the response. Doesn't forward to the model.
			return;
		}

		// A screen mapping for the result takes precedence over a URL mapping. If neither exists,
		// an EwafException is thrown.
		String screenOutput = model.getOutputMappingScreen(res);
		if (screenOutput != null) {
			forwardToScreen(request, response, screenOutput);
			return;
		}

		String urlOutput = model.getOutputMappingUrl(res);
		if (urlOutput != null) {

			// Gets the URL model for netxt action from the global EWAF model.
			model = conf.getActionMap().get(urlOutput);
			if (model != null) {
				// Invoke the service itself.
				if (traceMode) {
					EwafLog.debug("Chaining action. Next Action : " + model.getUrl());
				}
				// Chaining re-enters _execute, so the next action gets the same security checks
				// and is pushed onto the action stack again.
				_execute(request, response, model);
				return;
			} else {
				throw new EwafException("Unable to found output URL "+urlOutput+" for action result  " + res);
			}
		}

		throw new EwafException("No valid output found for action: "+model.getUrl()+" with output " + res);

	}


	/* Forwards the request to the JSP View or Screen */
	private void forwardToScreen(HttpServletRequest request,HttpServletResponse response, String screen)
			throws Exception {
		EwafScreenXmlModel screenModel = conf.getScreenMap().get(screen);
		Map prop = null;
		String jsp = null;

		// Screen parameters become request attributes prefixed "ewaf.screen.property.". A name
		// that is not a known screen is used directly as the dispatcher path.
		if (screenModel != null) {
			prop = screenModel.getScreenParams();
			jsp = screenModel.getTemplate();
			if (traceMode) {
				EwafLog.debug("Forwarding to JSP : " + jsp);
				EwafLog.debug("ScreenProperties : " + prop);
			}

			// Puts the screen properties into the request context.
			Iterator it = prop.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) prop.get(key);
				request.setAttribute("ewaf.screen.property." + key, value);
			}
		} else {

			jsp = screen;
		}

		if (traceMode) {
			EwafLog.debug("Forwarding to JSP : " + jsp);
		}
		// Forward to the JSP.
		getServletConfig().getServletContext().getRequestDispatcher(jsp).forward(request, response);
	}

	/**
	 * Order matters: ewaf.xml, security provider, screens, actions, then global properties and
	 * plug-ins. Actions initialized at startup therefore run their init before global properties
	 * are loaded.
	 */
	void initEwafEngine() throws UnavailableException {
		ServletContext application = getServletContext();

		conf = EwafConfigSingleton.getInstance();

		// if ewaf configuration object is not null it means that the context has
		// already initialized, in this case the initEwafEngine will reinitialize
		// it.
		if (conf != null) {
			// Clear all the SINGLETON model, for a complete new start.
			conf.clearAll();
		}

		if (bootTraceMode)
			EwafLog.info("Initialing EWAF v7.5 engine ....");

		// ===========================================================================
		// 1. Load the ewaf.xml configuration file
		// ===========================================================================
		String ewafPath = application.getRealPath("/WEB-INF/ewaf/ewaf.xml");
		EwafLog.debug("Found ewaf.xml realPath: " + ewafPath);

		EwafConfigSingleton.contextRealPath = application.getRealPath("");
		EwafConfigSingleton.contextRoot = getServletContext().getContextPath();

		try {
			// Parsing the ewaf.xml getFile.
			conf = SimpleXMLHelper.read(EwafConfigModel.class,
					new FileInputStream(ewafPath));

			// stores the ewafConf.
			EwafConfigSingleton.setConfig(conf);
		} catch (Exception e) {
			// Without a readable ewaf.xml the servlet is marked unavailable and is not put into
			// service.
			EwafLog.error("Error parsing ewaf.xml file: " + e.getMessage());
			throw new UnavailableException(e.getMessage());
		}

		if (bootTraceMode)
			EwafLog.debug("Ewaf configuration file succesfully read.");

		// Initialice the traceMode.
		try {
			// Any value other than "true" (case ignored) turns trace mode off. The default of true
			// applies only if reading the property throws.
			traceMode = new Boolean(conf.getEwafProperty("ewaf.traceMode")).booleanValue();
		} catch (Exception e) {
			// traceMode is not defined. Sets the default.
			traceMode = true;
		}
		if (bootTraceMode)
			traceEwafConfigSingleton();

		// ===========================================================================
		// 2. Creates the securityProvider (if enabled)
		// ===========================================================================
		EwafConfigModel.Security secModel = conf.getSecurityConfig();
		if (secModel != null) {
			if (secModel.isEnabled()) {
				try {
					if (bootTraceMode)
						EwafLog.debug("Creating securityProvider. ClassName : "+ secModel.getProviderClass());
					EwafSecurityProvider secProvider = (EwafSecurityProvider) Class
							.forName(secModel.getProviderClass()).newInstance();

					secProvider.traceMode = traceMode;
					// Initialize the security provider
					if (bootTraceMode)
						EwafLog.debug("Initializing securityProvider : Props = "+ secModel.getSecurityParams());
					secProvider.init(XProperties.importFromMap(secModel.getSecurityParams()));
					// Store the securityProvider object in the application context.
					getServletConfig().getServletContext().setAttribute("ewaf.session.EWAF_SecurityProvider", secProvider);

				} catch (Exception e) {
					EwafLog.error("Error creating a securityProvider instance: " + e.getMessage());
				}
			} else {
				if (bootTraceMode)
					EwafLog.debug("Security disabled. ");
			}
		}

		// ===========================================================================
		// 3. Reads all the SCREEN configuration files.
		// ===========================================================================
		loadScreenConfigurations();

		// ===========================================================================
		// 4. Reads all the ACTION configuration files.
		// ===========================================================================
		if (bootTraceMode)
			EwafLog.debug("Clearing the actionMap - All action will be reinitialized.");
		// Cleared so that a re-initialization creates fresh action instances.
		actionMap.clear();
		loadActionConfigurations();

		// ===========================================================================
		// 5. Load GLOBAL properties from file.
		// ===========================================================================
		conf.getEwafProperty().put("ewaf.appContext.realPath", application.getRealPath(""));

		this.loadGlobalProperties();

		// ===========================================================================
		// 6. Configure EwafPlugIn
		// ===========================================================================
		this.configPlugIns();

		if (EwafLog.count(EwafLog.WARNING) > 0)
			EwafLog.info("Found " + EwafLog.count(EwafLog.WARNING) + " WARNING during startup");
		if (EwafLog.count(EwafLog.ERROR) > 0)
			EwafLog.info("Found " + EwafLog.count(EwafLog.ERROR) + " ERROR during startup");
		if (EwafLog.count(EwafLog.FATAL) > 0)
			EwafLog.info("Found " + EwafLog.count(EwafLog.FATAL) + " FATAL during startup");
		EwafLog.info("-------------- Ewaf Engine started -----------------");

	}

	private void loadActionConfigurations() throws UnavailableException {

		if (bootTraceMode)
			EwafLog.debug("Loading action configurations");

		// Lists the action definition files in "/WEB-INF/ewaf/actions".
		File actionDirs = new File(getServletContext().getRealPath("/WEB-INF/ewaf/actions"));
		List<String> actionFiles = DiskUtil.readDirectory(actionDirs,"xml");
		if (bootTraceMode)
			EwafLog.debug("Found "+actionFiles.size()+" action definition files");

		// Process all the files found in the directory.
		Iterator<String> it = actionFiles.iterator();
		while (it.hasNext()) {
			String actionFile = it.next();

			EwafLog.debug("Parsing action file: " + actionFile);
			List<EwafActionXmlModel> actions = EwafActionConfigFile.loadFromFile(new File(actionFile));

			if (actions == null) {
				EwafLog.error("Error reading actionFile: " + actionFile);
				continue;
			}

			for (EwafActionXmlModel ewafActionModel : actions ) {

				String url = ewafActionModel.getUrl();
				// The first definition of a URL wins. Later duplicates are skipped with a warning.
				if (EwafConfigSingleton.getInstance().getActionMap().get(url) != null) {
					EwafLog.warn("Action "+url+" defined in "+actionFile+" has been already defined !!");
					continue;
				}
				// A failed startup init is logged, but the model is still registered, so the first
				// request will try to create the action again.
				if (ewafActionModel.isInitializeAtStartup()) {
					try {
						// initialize the action in order to be created during the
						// startup process.
						initializeAction(ewafActionModel);
					} catch (Exception e) {
						EwafLog.error("Error initializing action "+ewafActionModel.getUrl()+" during startup: "+e.getMessage());
					}
				}

				EwafConfigSingleton.getInstance().getActionMap().put(url, ewafActionModel);
			}
		}
	}

	private void loadScreenConfigurations() throws UnavailableException {

		if (bootTraceMode)
			EwafLog.debug("Loading SCREEN definitions");

		// Lists the screen definition files in "/WEB-INF/ewaf/screens".
		File screenDirs = new File(getServletContext().getRealPath("/WEB-INF/ewaf/screens"));
		List<String> screenFiles = DiskUtil.readDirectory(screenDirs,"xml");

		// With no screen files, the inheritance checks and template filling below are skipped.
		if ((screenFiles != null) && (screenFiles.size() != 0)) {

			if (bootTraceMode)
				EwafLog.debug("Found "+screenFiles.size()+" SCREEN definition files");

			// Process all the files found in the directory.
			Iterator<String> it = screenFiles.iterator();
			while (it.hasNext()) {
				String screenFile = it.next();

				EwafLog.debug("Parsing screen file: " + screenFile);
				List<EwafScreenXmlModel> screens = EwafScreenConfigFile.loadFromFile(new File(screenFile));
				if (screens == null) {
					EwafLog.error("Error reading screen file: " + screenFile);
					continue;
				}

				for (EwafScreenXmlModel ewafScreenModel : screens ) {

					String url = ewafScreenModel.getName();
					if (EwafConfigSingleton.getInstance().getScreenMap().get(url) != null) {
						EwafLog.warn("Screen " + url + " defined in "+ screenFile + " has been already defined !!");
						continue;
					}

					EwafConfigSingleton.getInstance().getScreenMap().put(url, ewafScreenModel);
				}
			}

			// Process screen heritage verifications.
			List screenToRemove = new ArrayList();
			// Search in the complete map
			it = conf.getScreenMap().keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				EwafScreenXmlModel model = conf.getScreenMap().get(key);

				String parentScreen = model.getExtendsScreen();

				if ((parentScreen != null) && (parentScreen.length() > 0)) {
					if (conf.getScreenMap().get(parentScreen) == null) {
						// The parentScreen is not foun in the current screens
						// definitions.
						EwafLog.warn("Incorrect definition for SCREEN "+ model.getName()+ ". Unable to find base template ("+ parentScreen+ ")."+ " Screen definition removed.");
						// The key of this model must be removed from the
						// definition
						screenToRemove.add(model.getName());
					}
				}
			}
			// Process the list of templates to remove.
			it = screenToRemove.iterator();
			// Removal happens after the scan, because removing while iterating the keySet would
			// fail.
			while (it.hasNext()) {
				conf.getScreenMap().remove(it.next());
			}

			// Populates all the empty template attributes.
			it = conf.getScreenMap().keySet().iterator();
			// Walks up the extends chain, starting with the screen itself, until some level has a
			// template. For example, C extends B extends A, and only A sets "/t.jsp": C gets
			// template "/t.jsp" plus every B or A parameter it lacked. If the chain ends without a
			// template, the template stays null.
			while (it.hasNext()) {
				String key = it.next();
				EwafScreenXmlModel screen = conf.getScreenMap().get(key);
				String template = screen.getTemplate();
				EwafScreenXmlModel current = screen;
				while ((template == null) && (current != null)) {
					// Process the params
					Iterator paramIt = current.getScreenParams().keySet().iterator();
					while (paramIt.hasNext()) {
						String paramName = (String) paramIt.next();
						// Values already set win. Missing ones come from the nearest ancestor that
						// defines them.
						if (screen.getScreenParams().get(paramName) == null) {
							// The current screen does not have the values,
							// replace from the original template.
							screen.getScreenParams().put(
									paramName,
									current.getScreenParams().get(
											paramName));
						}
					}
					// Process the value for the current template
					String nextTemplate = current.getTemplate();
					if (nextTemplate != null) {
						template = nextTemplate;
					} else {
						// Get the next (parent) template for the loop.
						current = conf.getScreenMap().get(current.getExtendsScreen());
					}
				}
				screen.setTemplate(template);
			}

		}

	}

	private void loadGlobalProperties() {
		if (traceMode)EwafLog.debug("Loading Global Properties ..." );
		EwafConfigModel conf = EwafConfigSingleton.getInstance();

		Map<String, String> globalPropertiesMap = conf.getGlobalProperties();
		for (Map.Entry<String, String> gMap : globalPropertiesMap.entrySet()) {
			String key = gMap.getKey();
			String src = gMap.getValue();
			if (traceMode)EwafLog.debug(" +-- Loading properties " + key + " from " + src );
			XProperties xprop = new XProperties();
			xprop.put("___EWAF___",key);
			String contextAbsolutePath = conf.getEwafProperty("ewaf.appContext.realPath");

			// src is appended directly to the context path, so a file source needs a leading '/'.
			File propPath = new File(contextAbsolutePath + src);
			InputStream pInStream = null;
			try {
				// The 10-character prefix must be all lower case or all upper case. For example,
				// "classpath:app.properties" loads "app.properties" from the class loader.
				if (src.startsWith("classpath:") || src.startsWith("CLASSPATH:")) {
					pInStream = getClass().getClassLoader().getResourceAsStream(src.substring(10));
				} else {
					pInStream = new FileInputStream(propPath);
				}
				xprop.load(pInStream);
				// A key is stored only when its file loaded. On failure there is just a warning.
				conf.getLoadedGlobalProperties().put(key, xprop);
				if (pInStream != null)pInStream.close();
			} catch (Exception e) {
				EwafLog.warn("File "+src+" not found. Properties '"+key+"' not loaded. File path: "+ src);
			}
		}
	}


	/**
	 * A plug-in that cannot be created or that throws PlugInException from its init is skipped.
	 * Only initialized plug-ins are added to PlugInManager. Other runtime exceptions from
	 * ewafInitPlugIn propagate out of init.
	 */
	private void configPlugIns() throws UnavailableException {
		Iterator<EwafConfigModel.EwafModelPlugin> it = conf.getPluginModels().iterator();
		while (it.hasNext()) {
			EwafConfigModel.EwafModelPlugin pModel = it.next();
			if (traceMode)
				EwafLog.debug("Configuring plugin ... " + pModel.getName());

			EwafPlugIn plugin = null;
			try {
				// Create PlugIn
				plugin = (EwafPlugIn) Class.forName(pModel.getClassName())
						.newInstance();
				// Assign ServletContext
				plugin.setServletContext(getServletContext());
				// Assign EwafProperties
				plugin.setProperties(XProperties.importFromMap(pModel
						.getPluginParams()));

				plugin.setPlugInName(pModel.getName());

			} catch (Exception e) {
				EwafLog.error("Error creating plugin class ("+ pModel.getClassName() + "). Plugin disabled");
				continue;
			}
			try {
				// Initialize plugin
				plugin.ewafInitPlugIn();

			} catch (PlugInException pEx) {
				if (traceMode)
					EwafLog.error("Error intializing plugin " + pModel.getName());
				continue;
			}

			// Adds the plugin instance to the plugIn class.
			PlugInManager.getInstance().addPlugin(plugin);
			// notify as succesfully created.
			if (traceMode)
				EwafLog.debug("PlugIn " + pModel.getName() + " succesfully initialized.");
		}

	}

	/**
	 * Main executing code point, for POST request.
	 *
	 * @param request
	 *            the original HttpServletRequest.
	 * @param response
	 *            the original HttpServletResponse.
	 * @throws ServletException
	 *             if any error happen.
	 * @throws IOException
	 *             if any IO error happen.
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		if (traceMode) {
			EwafLog.debug("Receiving POST request. URI="+ request.getRequestURI());
		}
		_execute(request, response);
	}

	/**
	 * Main executing code point, for GET request.
	 *
	 * @param request the original HttpServletRequest.
	 * @param response the original HttpServletResponse.
	 *
	 * @throws ServletException if any error happen.
	 * @throws IOException if any IO error happen.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		if (traceMode)
			EwafLog.debug("Receiving GET request. URI=" + request.getRequestURI());
		_execute(request, response);
	}

	private void traceApplicationContextInfo() {
		// Prints all the properties points for the servletContext.
		EwafLog.debug("ApplicationContext ServerInfo : "+ getServletContext().getServerInfo());
		EwafLog.debug("ApplicationContext Version : "+ getServletContext().getMajorVersion() + "."+ getServletContext().getMinorVersion());
		EwafLog.debug("ApplicationContext RealPath : "+ getServletContext().getRealPath(""));
		Enumeration names = getServletContext().getAttributeNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			Object value = getServletContext().getAttribute(key);
			EwafLog.debug("ApplicationContext property : " + key + " = " + value.toString());
		}
		// Print the initializarion parameter from web.xml
		names = getServletContext().getInitParameterNames();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			Object value = getServletContext().getInitParameter(key);
			EwafLog.debug("ApplicationContext InitParameter : " + key + " = " + value.toString());
		}
	}

	private void traceEwafConfigSingleton() {
	}

	@Override
	public void destroy() {
		super.destroy();
		EwafLog.debug("Invoking destroy of EwafServlet");
		// Invoke the destroy of all the EwafPlugin
		Iterator it = conf.getRegisteredPlugin().iterator();
		while (it.hasNext()) {
			EwafPlugIn plug = (EwafPlugIn) it.next();
			// Throwable is caught so that one failing plug-in does not stop the others from being
			// destroyed.
			try {
				plug.destroy();
			} catch (Throwable e) {
				// bury the exception
				EwafLog.warn("EwafPlugin: "+plug.getPlugInName()+" - Exception in shutdown: "+e.getMessage());
			}
		}
	}

}
