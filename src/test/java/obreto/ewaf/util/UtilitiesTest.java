/*
 * Unit tests for the helper classes of this package, each test driving one helper through its
 * public methods and checking results with assertions. File-based tests write under a JUnit
 * temporary folder that is new for each test, so no test sees another's files. Database tests use
 * in-memory H2 databases. The JNDI and mode tests change process-wide state: a system property,
 * the configuration singleton and its context path.
 */
package obreto.ewaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.EwafException;
import obreto.ewaf.servlet.model.EwafConfigModel;
import obreto.ewaf.servlet.xml.XmlEwafSaxParser;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 under the temporary root. A name holding a folder, such as
	 * "WEB-INF/a.txt", needs that folder made first.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void converterFormatsAndParsesDates() throws Exception {
		// The one-argument forms use a day/month/year pattern, so "25/12/2026" round-trips
		// unchanged; the two-argument forms take their pattern explicitly. A null date formats to
		// an empty string.
		Date d = Converter.string2Date("25/12/2026");
		assertEquals("25/12/2026", Converter.date2String(d));
		assertEquals("2026-12-25", Converter.date2String(d, "yyyy-MM-dd"));
		assertEquals(d, Converter.string2Date("2026-12-25", "yyyy-MM-dd"));
		assertEquals("", Converter.date2String(null));
		try {
			Converter.string2Date("not a date");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void databaseManagerLooksUpTheDataSourceInJndi() throws Exception {
		// Uses Jetty's in-memory JNDI context so that rebind and lookup work without a container;
		// the property stays set for the rest of the JVM.
		System.setProperty("java.naming.factory.initial", "org.eclipse.jetty.jndi.InitialContextFactory");
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
		ds.setURL("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1");
		new InitialContext().rebind("ewafDS", ds);
		try (Connection c = DatabaseManager.getConnection("ewafDS")) {
			assertTrue(c.createStatement().execute("SELECT 1"));
		}
		try {
			DatabaseManager.getConnection("unknownDS");
			fail();
		} catch (NamingException expected) {
		}
	}

	@Test
	public void keyValueBeanReadsTheFirstTwoColumnsOfEachRow() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:kv");
		try (Connection c = ds.getConnection()) {
			c.createStatement().execute("CREATE TABLE T(K VARCHAR, V VARCHAR, X INT)");
			// Row b stores NULL to show the bean keeps null. Column X shows that columns after the
			// second are ignored. ORDER BY K fixes the list order that is checked.
			c.createStatement().execute("INSERT INTO T VALUES ('a', '1', 0), ('b', NULL, 0)");
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM T ORDER BY K");
			List<?> beans = KeyValueBean.populate(rs);
			assertEquals("[a = 1, b = null]", beans.toString());
		}
	}

	@Test
	public void ewafHelperReadsModesAndResolvesResourcePaths() throws Exception {
		EwafConfigModel conf = new EwafConfigModel();
		// A fresh, empty config starts both modes false. Later puts into its property map take
		// effect without reinstalling it, and "TRUE" passing shows case is ignored.
		EwafConfigSingleton.setConfig(conf);
		assertFalse(EwafHelper.isDevelopMode());
		assertFalse(EwafHelper.isTraceMode());
		conf.getEwafProperty().put("ewaf.developMode", "TRUE");
		conf.getEwafProperty().put("ewaf.traceMode", "true");
		assertTrue(EwafHelper.isDevelopMode());
		assertTrue(EwafHelper.isTraceMode());

		File webInf = tmp.newFolder("WEB-INF");
		File f = write("WEB-INF/a.txt", "web-inf");
		// "/WEB-INF" paths resolve against contextRealPath, so it points at the temporary root.
		EwafConfigSingleton.contextRealPath = tmp.getRoot().getPath();
		assertEquals("web-inf", read(EwafHelper.resolveResourcePath("/WEB-INF/a.txt")));
		assertEquals("web-inf", read(EwafHelper.resolveResourcePath("file://" + f.getPath())));
		assertEquals("web-inf", read(EwafHelper.resolveResourcePath(new File(webInf, "a.txt").getPath())));
		assertTrue(read(EwafHelper.resolveResourcePath("classpath:obreto/ewaf/util/UtilitiesTest.class")).length() > 0);
		try {
			EwafHelper.resolveResourcePath("/WEB-INF/missing.txt");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			// The \A delimiter matches only at the start, so next() returns the whole stream as
			// one token; an empty stream has none, hence the "" branch.
			java.util.Scanner s = new java.util.Scanner(i, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		}
	}

	@Test
	public void fileExtensionFilterMatchesTheExtensionAndDirectoriesOnRequest() throws Exception {
		// a.xml matches. b.xml.bak and cxml show that a name must end in ".xml", dot included.
		// d.xml is a folder, rejected until includeDirectory is set.
		write("a.xml", "");
		write("b.xml.bak", "");
		write("cxml", "");
		tmp.newFolder("d.xml");
		FileExtensionFilter filter = new FileExtensionFilter();
		filter.setExt("xml");
		assertEquals(Arrays.asList("a.xml"), Arrays.asList(tmp.getRoot().list(filter)));
		filter.setIncludeDirectory(true);
		String[] names = tmp.getRoot().list(filter);
		// Sorted because File.list gives names in no set order.
		Arrays.sort(names);
		assertEquals(Arrays.asList("a.xml", "d.xml"), Arrays.asList(names));
	}

	@Test
	public void iniFileReadsSectionsAndReloadsOnChange() throws Exception {
		// Keys before any header go to the section named "". Blank lines and # comments are
		// skipped, and only the first '=' splits, so url keeps "jdbc:x=1". Unknown keys and
		// sections give null.
		File f = write("a.ini", "# comment\ntop=0\n[db]\nuser=sa\nurl=jdbc:x=1\n\n[web]\nport=80\n");
		IniFile ini = new IniFile();
		ini.loadFile(f.getPath());
		assertEquals(Arrays.asList("", "db", "web"), Arrays.asList(ini.getSectionNames()));
		assertEquals("0", ini.getValue("", "top"));
		assertEquals("jdbc:x=1", ini.getValue("db", "url"));
		assertEquals("80", ini.getSectionProperties("web").getProperty("port"));
		assertNull(ini.getValue("db", "port"));
		assertNull(ini.getValue("none", "user"));

		Files.write(f.toPath(), "[db]\nuser=admin\n".getBytes());
		f.setLastModified(f.lastModified() - 10000);
		// Without notify-on-changes the cached "sa" is still returned; once enabled, the next read
		// sees the rewritten file's "admin".
		assertEquals("sa", ini.getValue("db", "user"));
		ini.setNotifyOnChanges(true);
		assertEquals("admin", ini.getValue("db", "user"));
		try {
			ini.loadFile(new File(tmp.getRoot(), "missing.ini"));
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void logFileAppendsLinesWithTheDatePrefixAsAsked() throws Exception {
		File f = new File(tmp.getRoot(), "app.log");
		LogFile log = new LogFile(f.getPath());
		log.println("one");
		log.println("two");
		String text = new String(Files.readAllBytes(f.toPath()));
		// println adds a [dd/MM/yyyy - HH:mm:ss] stamp and ends with CRLF; the second stamp is
		// checked only for its 21-character length.
		assertTrue(text, text.matches("\\[\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d\\] one\r\n\\[.{21}\\] two\r\n"));
		assertEquals(f.getAbsolutePath(), log.getLogFilePath());

		File g = new File(tmp.getRoot(), "plain.log");
		new LogFile(g.getPath(), false, false).print("x");
		new LogFile(g.getPath(), false, true).print("y");
		// Both writers append to one file: the first pair of flags gives raw text, the second a
		// time-only prefix.
		assertTrue(new String(Files.readAllBytes(g.toPath())).matches("x\\[\\d\\d:\\d\\d:\\d\\d\\] y"));
		assertTrue(LogFile.getDefaultLogFileName().matches("\\d\\d_(Gen|Feb|Mar|Apr|Mag|Giu|Lug|Ago|Set|Ott|Nov|Dic)_\\d{4}\\.log"));
	}

	@Test
	public void networkHelperSignsWithMd5InBase64() {
		// The expected value is the Base64 text of the MD5 digest of "abc"; null gives "".
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", NetworkHelper.getMD5SignatureBase64("abc"));
		assertEquals("", NetworkHelper.getMD5SignatureBase64(null));
	}

	@Test
	public void secPropertiesDecodesAndRewritesMarkedValues() throws Exception {
		// {XOR} values are decoded on read, values starting with ^ are taken as plain text to
		// encode, and unmarked values pass through; the space before '=' is trimmed from the key.
		File f = write("sec.properties", "# keep\nplain=value\nparam1={XOR}cDR3MHJEIQ==\nsecret =^s3cr3t\n");
		SecProperties p = new SecProperties(f);
		assertEquals("value", p.getProperty("plain"));
		assertEquals("p4w0rD!", p.getProperty("param1"));
		assertEquals("s3cr3t", p.getProperty("secret"));
		assertNull(p.getProperty("none"));
		String text = new String(Files.readAllBytes(f.toPath()));
		// Loading rewrites the file: only the ^ entry changes to {XOR} form, the other lines are
		// kept as they were. Loading again by path still gives the same secret.
		assertEquals("# keep\nplain=value\nparam1={XOR}cDR3MHJEIQ==\nsecret={XOR}czNjcjN0\n", text);
		assertEquals("s3cr3t", new SecProperties(f.getPath()).getProperty("secret"));
		try {
			// A missing file surfaces as SecurityException.
			new SecProperties(new File(tmp.getRoot(), "missing"));
			fail();
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void simpleXmlHelperWritesAndReadsModels() {
		String xml = SimpleXMLHelper.toString(new EwafConfigModel.Property("a", "b"));
		assertEquals("<property name=\"a\" value=\"b\"/>", xml);
		EwafConfigModel.Property p = SimpleXMLHelper.read(EwafConfigModel.Property.class, new ByteArrayInputStream(xml.getBytes()));
		assertEquals("b", p.getValue());
		// An element with no attributes reads as null rather than as an empty bean.
		assertNull(SimpleXMLHelper.read(EwafConfigModel.Property.class, new ByteArrayInputStream("<property/>".getBytes())));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		SimpleXMLHelper.write(out, p);
		assertEquals(xml, out.toString());
	}

	@Test
	public void saxParsersReportTagsAndParseErrorsWithLineAndColumn() throws Exception {
		final StringBuilder seen = new StringBuilder();
		AbstractSaxParser parser = new AbstractSaxParser() {
			public void startTag(String uri, String localName, String qName, Properties attr) {
				seen.append("<" + qName + attr);
			}
			public void endTag(String uri, String localName, String qName, String text) {
				seen.append(">" + qName + ":" + text);
			}
			public void startDocument() {
			}
			public void endDocument() {
			}
		};
		parser.parse(new ByteArrayInputStream("<a x=\"1\"><b> t &amp; u </b></a>".getBytes()));
		// The expected text shows character data is trimmed with entities decoded, and an element
		// holding only child elements reports null text.
		assertEquals("<a{x=1}<b{}>b:t & u>a:null", seen.toString());
		try {
			parser.parse(new ByteArrayInputStream("<a>\n<b></a>".getBytes()));
			fail();
		} catch (EwafException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Line 2, column"));
		}

		File bad = write("bad.xml", "<ewaf>\n  <x></y>\n</ewaf>");
		File good = write("good.xml", "<ewaf><x a=\"1\">t</x></ewaf>");
		XmlEwafSaxParser ewafParser = new XmlEwafSaxParser();
		ewafParser.parse(good.getPath());
		try {
			// The configuration parser reads by file path and reports a bad tag the same way.
			ewafParser.parse(bad.getPath());
			fail();
		} catch (EwafException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Line 2, column"));
		}
	}
}
