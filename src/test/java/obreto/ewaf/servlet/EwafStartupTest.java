/*
 * Checks the engine's start-up by starting the webapp twice within one test. The first start uses
 * an edited ewaf.xml and captures the log4j output, which lets the test count warnings and then
 * inspect the configuration, provider, screens, actions, global properties and RSA plug-in. The
 * following stop must call destroy on a plug-in registered later. The second start runs with a
 * log4j file that raises EwafLog's level, and checks that the key file and the plug-in registry
 * survive.
 */
package obreto.ewaf.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.TreeSet;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.plugin.EwafPlugIn;
import obreto.ewaf.plugin.PlugInManager;
import obreto.ewaf.servlet.model.EwafConfigModel;
import obreto.ewafx.plugin.RsaPlugin;
import obreto.ewafx.security.MultiSecurityProvider;
import obreto.security.rsa.RsaHelper;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The start-up of the webapp: configuration, provider, screens, actions,
 * global properties and plug-ins, and the plug-ins' destroy.
 */
public class EwafStartupTest {

	/**
	 * Reads from the copied webapp, the same tree that the server runs.
	 */
	private static byte[] read(String path) throws Exception {
		return Files.readAllBytes(WebappServer.WEBAPP.resolve(path));
	}

	@Test
	public void theEngineStartsWithEverythingLoadedAndDestroysItsPlugIns() throws Exception {
		// The copy is made here rather than by a class rule, because ewaf.xml has to be edited
		// before the server starts.
		WebappServer.copyWebapp();
		Path ewafXml = WebappServer.WEBAPP.resolve("WEB-INF/ewaf/ewaf.xml");
		// Two global properties are added before the closing tag: one read from the classpath, and
		// one naming a file that does not exist, which should cost a warning but not stop the
		// start.
		String xml = new String(Files.readAllBytes(ewafXml), "UTF-8").replace("</globalProperties>",
				"<globalProperty name=\"cp\" value=\"classpath:global.properties\"/>"
				+ "<globalProperty name=\"missing\" value=\"/WEB-INF/missing.properties\"/></globalProperties>");
		Files.write(ewafXml, xml.getBytes("UTF-8"));
		StringWriter log = new StringWriter();
		// The appender sits on the root logger only while the server starts, and the finally block
		// removes it even if start fails.
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		Logger.getRootLogger().addAppender(appender);
		WebappServer web = new WebappServer();
		try {
			web.start();
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}

		// Exactly two warnings are expected, for the orphan screen and the missing file, and the
		// count line must come just before the final engine-started line.
		assertTrue(log.toString(), log.toString().endsWith("INFO - Found 2 WARNING during startup\n"
				+ "INFO - -------------- Ewaf Engine started -----------------\n"));
		assertTrue(log.toString().contains("WARN - Incorrect definition for SCREEN orphan"));
		assertTrue(log.toString().contains("WARN - File /WEB-INF/missing.properties not found"));

		EwafConfigModel conf = EwafConfigSingleton.getInstance();
		assertTrue(web.context.getServletContext().getAttribute("ewaf.session.EWAF_SecurityProvider") instanceof MultiSecurityProvider);
		// The TreeSet sorts the keys so the comparison does not depend on map order; orphan is
		// absent because its definition was rejected.
		assertEquals("[base, home, login, titled]", new TreeSet<String>(conf.getScreenMap().keySet()).toString());
		// titled takes its template and its body param from its parent screen.
		assertEquals("/WEB-INF/jsp/template.jsp", conf.getScreenMap().get("titled").getTemplate());
		assertEquals("/WEB-INF/jsp/login.jsp", conf.getScreenMap().get("titled").getScreenParams("body"));
		assertEquals("EWAF Sample", conf.getScreenMap().get("home").getScreenParams("title"));
		assertTrue(conf.getActionMap().keySet().containsAll(Arrays.asList("/loginPage", "/login", "/welcome", "/logout", "/home")));
		assertEquals("7.5", conf.getLoadedGlobalProperties("app").getProperty("app.version"));
		assertEquals("classpath", conf.getLoadedGlobalProperties("cp").getProperty("global.source"));
		// null shows that an unreadable property file is skipped rather than stored empty.
		assertNull(conf.getLoadedGlobalProperties("missing"));

		RsaPlugin rsa = (RsaPlugin) EwafConfigSingleton.getInstance().getPlugin("rsa");
		byte[] publicKey = read("WEB-INF/publicKey.rsa");
		// The public key must be in WEB-INF and also, with the same bytes, at the context root.
		assertArrayEquals(publicKey, read("publicKey.rsa"));
		RsaHelper keys = new RsaHelper(WebappServer.WEBAPP + "/WEB-INF/privateKey.rsa", WebappServer.WEBAPP + "/publicKey.rsa");
		assertEquals(2048, ((RSAPublicKey) keys.getPublicKey()).getModulus().bitLength());
		byte[] message = "secret message".getBytes("UTF-8");
		// Checks the plug-in's key in both directions against a helper built from the key files:
		// what the plug-in encrypts decrypts with the public key, and what is encrypted with that
		// key the plug-in decrypts.
		assertArrayEquals(message, keys.decryptBytes(rsa.encrypt(message), keys.getPublicKey()));
		assertArrayEquals(message, rsa.decrypt(keys.encryptBytes(message, keys.getPublicKey())));

		// A one-element array lets the anonymous plug-in record the call, because captured locals
		// must stay final.
		final boolean[] destroyed = { false };
		PlugInManager.getInstance().addPlugin(new EwafPlugIn() {
			public void init() {
			}
			public void destroy() {
				destroyed[0] = true;
			}
		});
		web.stop();
		assertTrue(destroyed[0]);

		Path log4j = WebappServer.WEBAPP.resolve("log4j-start.properties").toAbsolutePath();
		Files.write(log4j, "log4j.logger.obreto.ewaf.servlet.EwafLog=ERROR\n".getBytes());
		// The system property applies only to the restart, and clearing it in finally keeps later
		// starts on the default configuration.
		System.setProperty("log4j.configuration", log4j.toString());
		try {
			web.start();
		} finally {
			System.clearProperty("log4j.configuration");
		}
		Level level = Logger.getLogger(EwafLog.class).getLevel();
		// The level is read first and then reset to null before the assertion, so EwafLog inherits
		// again even if the check fails.
		Logger.getLogger(EwafLog.class).setLevel(null);
		assertEquals(Level.ERROR, level);
		// The second start must leave the public key in WEB-INF unchanged.
		assertArrayEquals(publicKey, read("WEB-INF/publicKey.rsa"));
		assertFalse(EwafConfigSingleton.getInstance().getRegisteredPlugin().isEmpty());
		web.stop();
	}
}
