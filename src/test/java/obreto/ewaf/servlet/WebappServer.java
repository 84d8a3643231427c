package obreto.ewaf.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.rules.ExternalResource;

/**
 * Runs the webapp (src/main/webapp with the test pages of src/test/webapp laid
 * over it, copied to target/test-webapp) in an embedded Jetty with JSP
 * support, on a free port, and sends requests to it as a browser does. As a
 * class rule it runs a fresh copy for the test class.
 */
public class WebappServer extends ExternalResource {

	public static final Path WEBAPP = Paths.get("target/test-webapp");

	private Server server;

	public WebAppContext context;

	public int status;

	/** Copies the webapp afresh to target/test-webapp. */
	public static void copyWebapp() throws IOException {
		if (Files.exists(WEBAPP)) {
			try (Stream<Path> s = Files.walk(WEBAPP)) {
				// Deepest paths go first, so each directory is empty when it is deleted.
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// Test pages are copied second, so a file present in both trees takes the test version.
		for (String src : new String[] { "src/main/webapp", "src/test/webapp" }) {
			Path root = Paths.get(src);
			try (Stream<Path> s = Files.walk(root)) {
				for (Path p : (Iterable<Path>) s::iterator) {
					Path to = WEBAPP.resolve(root.relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(to);
					else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	@Override
	protected void before() throws Exception {
		copyWebapp();
		start();
	}

	@Override
	protected void after() {
		try {
			stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void start() throws Exception {
		// A default cookie handler makes HttpURLConnection send the session cookie back, as a
		// browser would.
		CookieHandler.setDefault(new CookieManager());
		// Port 0 takes a free port; send reads the actual port back from the connector.
		server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		context = new WebAppContext(WEBAPP.toString(), "/");
		// Classes load from the test classpath first, so the webapp runs the code under test.
		context.setParentLoaderPriority(true);
		// JSP support needs an InstanceManager in the context and Jasper's initializer run at
		// start.
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		server.setHandler(context);
		server.start();
	}

	public void stop() throws Exception {
		server.stop();
	}

	/** Forgets the cookies, as a new browser. */
	public void newBrowser() {
		CookieHandler.setDefault(new CookieManager());
	}

	public String get(String path) throws IOException {
		return send(path, null);
	}

	/** Sends a POST with the form fields, given as name, value pairs. */
	public String post(String path, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Values are URL-encoded, names sent as given. Fields must come in pairs, or the last
			// name throws.
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		return send(path, form.toString());
	}

	private String send(String path, String form) throws IOException {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// Kept so a test can check the status after the call.
		status = c.getResponseCode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Bodies of 4xx and 5xx replies come from the error stream, which can be null.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
			}
		}
		// ISO-8859-1 maps each byte to one char, so binary bodies compare byte for byte.
		return out.toString("ISO-8859-1");
	}
}
