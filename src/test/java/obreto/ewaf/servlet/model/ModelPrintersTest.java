/*
 * Runs the main method of each model class with System.out captured, then reads the printed XML
 * back with SimpleXMLHelper and checks sample values in the models it builds.
 */
package obreto.ewaf.servlet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import obreto.ewaf.util.SimpleXMLHelper;

import org.junit.Test;

public class ModelPrintersTest {

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, so a throwing main
	 * cannot leave the stream redirected.
	 */
	private static String printed(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void configModelPrintsASampleThatReadsBack() {
		String out = printed(() -> EwafConfigModel.main(new String[0]));
		// Text comes before the XML in the config printer's output, so parsing starts at the ewaf
		// root element.
		String sample = out.substring(out.indexOf("<ewaf "));
		EwafConfigModel conf = SimpleXMLHelper.read(EwafConfigModel.class, new ByteArrayInputStream(sample.getBytes()));
		assertEquals("ApplicationName", conf.getApplicationInfo().getApplicationName());
		assertTrue(conf.isDevelopMode());
		assertEquals("/exception", conf.getExceptionHandler("java.sql.SQLException"));
		// plguInparam is the parameter name the sample prints, used as it stands.
		assertEquals("pluginValue", conf.getPluginModels().get(0).getPluginParams().get("plguInparam"));
		assertEquals("value1", conf.getSecurityConfig().getSecurityParams().get("param1"));
	}

	@Test
	public void actionModelsPrintTheirSamples() {
		String action = printed(() -> EwafActionXmlModel.main(new String[0]));
		EwafActionXmlModel model = SimpleXMLHelper.read(EwafActionXmlModel.class, new ByteArrayInputStream(action.getBytes()));
		assertEquals("/index.jsp", model.getOutputMappingScreen("YES"));
		assertEquals("/index.jsp", model.getOutputMappingUrl("NO"));
		// NO maps to a URL and not to a screen, so asking NO for a screen gives null.
		assertEquals(null, model.getOutputMappingScreen("NO"));

		String file = printed(() -> EwafActionConfigFile.main(new String[0]));
		EwafActionConfigFile actions = SimpleXMLHelper.read(EwafActionConfigFile.class, new ByteArrayInputStream(file.getBytes()));
		assertEquals(2, actions.getEwafActions().size());
		assertEquals("xlass", actions.getEwafActions().get(1).getActionClass());
	}
}
