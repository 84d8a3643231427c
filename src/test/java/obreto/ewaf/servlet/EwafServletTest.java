/*
 * Drives the sample webapp over HTTP and checks what the servlet visibly does: logins for each
 * user, failed logins, secure actions and logout, screen inheritance, routing to the exception
 * page, the size of the action stack, paths that fall through, session cleaning and request
 * lookups. All tests of the class share one server and one copied webapp. Cookies are cleared
 * before each test, so no session carries over from one test to the next.
 */
package obreto.ewaf.servlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * What the servlet does, through the webapp in the container, by HTTP requests.
 */
public class EwafServletTest {

	/**
	 * One server serves the whole class: the rule copies the webapp and starts Jetty before the
	 * first test, and stops it after the last.
	 */
	@ClassRule
	public static WebappServer web = new WebappServer();

	/**
	 * A fresh cookie store drops the session cookie, so every test starts logged out with an empty
	 * action stack.
	 */
	@Before
	public void newBrowser() {
		web.newBrowser();
	}

	/**
	 * The login page is recognised by its title and its userName field.
	 */
	private static void assertLoginPage(String html) {
		assertTrue(html, html.contains("<title>EWAF Sample</title>"));
		assertTrue(html, html.contains("name=\"userName\""));
	}

	@Test
	public void eachUserLogsInWithTheRoleAndPermissionsOfItsProvider() throws Exception {
		// Each row holds the user name, the password, the expected role and the permission states
		// that session.jsp should print; only the admin row expects the Administrator block
		// instead of Developer tools.
		String[][] users = {
				{ "demo", "demo123", "default", "developer=true fake=true manage=false" },
				{ "editor", "editor123", "editor", "developer=true publish=true review=true fake=false" },
				{ "admin", "admin123", "admin", "manage=true audit=true developer=false" } };
		for (String[] u : users) {
			// A new cookie store for each user keeps the previous user's profile out of this
			// login.
			web.newBrowser();
			String home = web.post("/ewaf/login", "userName", u[0], "password", u[1]);
			assertTrue(home, home.contains("<p>Welcome " + u[0] + "</p>"));
			assertEquals(u[2].equals("admin"), home.contains("<p>Administrator</p>"));
			assertEquals(!u[2].equals("admin"), home.contains("<p>Developer tools</p>"));
			// Builds the query that names the permissions to print: removing every =value and
			// turning each blank into &p= gives /session.jsp?p=manage&p=audit&p=developer for the
			// admin row.
			String query = "/session.jsp?p=" + u[3].replaceAll("=\\w+", "").replace(" ", "&p=");
			String session = web.get(query);
			assertTrue(session, session.contains("user=" + u[0] + " role=" + u[2] + " id=true"));
			assertTrue(session, session.contains(u[3]));
		}
	}

	@Test
	public void aWrongPasswordShowsTheLoginPageWithTheMessage() throws Exception {
		// Wrong, empty and near-miss passwords, including one that differs only in letter case,
		// must all fail with the same message.
		String[][] tries = { { "demo", "wrong" }, { "demo", "" }, { "demo", "demo" }, { "editor", "wrong" },
				{ "admin", "wrong" }, { "admin", "ADMIN123" } };
		for (String[] t : tries) {
			String page = web.post("/ewaf/login", "userName", t[0], "password", t[1]);
			assertLoginPage(page);
			assertTrue(page, page.contains("<p class=\"error\">user profile not found for user " + t[0] + "</p>"));
			// A failed login must leave no profile in the session.
			assertFalse(web.get("/session.jsp").contains("user="));
		}
		// The message belongs only to the failed request, so a later plain visit to the login page
		// shows none.
		assertFalse(web.get("/ewaf/loginPage").contains("class=\"error\""));
	}

	@Test
	public void aSecureActionNeedsAProfileAndLogoutRemovesIt() throws Exception {
		// Without a profile, the secure welcome action routes to the login page.
		assertLoginPage(web.get("/ewaf/welcome"));
		web.post("/ewaf/login", "userName", "admin", "password", "admin123");
		assertTrue(web.get("/ewaf/welcome").contains("<p>Welcome admin</p>"));

		// Logout answers with the login page, and the next secure call is refused again, which
		// shows the profile has left the session.
		String afterLogout = web.get("/ewaf/logout");
		assertLoginPage(afterLogout);
		assertFalse(afterLogout.contains("Welcome"));
		String welcome = web.get("/ewaf/welcome");
		assertLoginPage(welcome);
		assertFalse(welcome.contains("Welcome"));
	}

	@Test
	public void screensTakeTheTemplateAndMissingParamsOfTheirParent() throws Exception {
		assertLoginPage(web.get("/ewaf/loginPage"));
		// The titled screen sets its own title, but its password field can only come from the body
		// param of its parent screen.
		String titled = web.get("/ewaf/titled");
		assertTrue(titled, titled.contains("<title>Titled child</title>"));
		assertTrue(titled, titled.contains("name=\"password\""));
	}

	@Test
	public void failingActionsGoToTheExceptionPage() throws Exception {
		// The noOutput result has no output mapping and badUrl maps to a URL that does not exist;
		// both messages are matched exactly as written, double blank included.
		String page = web.get("/ewaf/noOutput");
		assertTrue(page, page.contains("<p>No valid output found for action: /noOutput with output ERROR</p>"));
		page = web.get("/ewaf/badUrl");
		assertTrue(page, page.contains("<p>Unable to found output URL /nowhere for action result  OK</p>"));
	}

	@Test
	public void eachCallIsPushedOnTheLast25OfTheActionStack() throws Exception {
		// Every call pushes one step, and the query makes each call distinct; after 31 calls only
		// 25 steps are left.
		web.get("/ewaf/loginPage");
		assertTrue(web.get("/session.jsp").contains("stack=1"));
		for (int i = 0; i < 30; i++) web.get("/ewaf/loginPage?i=" + i);
		assertTrue(web.get("/session.jsp").contains("stack=25"));
	}

	@Test
	public void defaultHomeLeavesTheResponseEmpty() throws Exception {
		// The home action writes nothing and routes nowhere, so the body is empty but the status
		// is 200.
		assertEquals("", web.get("/ewaf/home"));
		assertEquals(200, web.status);
	}

	@Test
	public void unknownPathsFallThroughToTheContextButNotIntoWebInf() throws Exception {
		// A path that names no action falls through to the context; the served bytes are compared
		// as ISO-8859-1, which maps each byte to one char and back unchanged.
		byte[] key = Files.readAllBytes(WebappServer.WEBAPP.resolve("WEB-INF/publicKey.rsa"));
		assertArrayEquals(key, web.get("/ewaf/publicKey.rsa").getBytes("ISO-8859-1"));
		// A dot-dot segment that stays outside WEB-INF still resolves and serves the exception
		// JSP.
		assertTrue(web.get("/ewaf/x/../ewafJsp/exception.jsp").contains("<h1>Error</h1>"));
		// Each way of spelling a protected folder (plain, percent-encoded, lower case, reached
		// through a dot-dot segment, or with a trailing dot) must answer 404 without any web.xml
		// content.
		for (String path : new String[] { "/ewaf/WEB-INF/web.xml", "/ewaf/%57EB-INF/web.xml", "/ewaf/meta-inf/x",
				"/ewaf/a/../WEB-INF/web.xml", "/ewaf/WEB-INF./web.xml" }) {
			String body = web.get(path);
			assertEquals(path, 404, web.status);
			assertFalse(path, body.contains("<servlet-class>"));
		}
	}

	@Test
	public void snt_removesTheUserObjectsOfTheSession() throws Exception {
		web.post("/ewaf/login", "userName", "demo", "password", "demo123");
		// session.jsp stores six extra attributes; an ordinary action call afterwards must leave
		// them in place.
		web.get("/session.jsp?set=userObj&set=appState&set=java.a&set=javax.b&set=org.apache.c&set=ewaf.pbp.container1");
		web.get("/ewaf/loginPage");
		assertTrue(web.get("/session.jsp").contains("userObj"));
		// After the _SNT=true request, the expected list keeps the ewaf.session entries, appState
		// and the java., javax. and org.apache. names, and drops userObj and the ewaf.pbp.
		// container.
		String names = web.get("/ewaf/session.jsp?_SNT=true");
		assertTrue(names, names.contains("names=[appState, ewaf.session.EWAF_UserProfile, ewaf.session.currentAction, "
				+ "ewaf.session.ewafActionStackList, java.a, javax.b, org.apache.c]"));
	}

	@Test
	public void requestHelpersSearchParametersThenRequestSessionAndContext() throws Exception {
		web.get("/utils.jsp");
		// q comes in the query string and form in the body; the expected lines show parameters
		// searched first, then request, session and context attributes, with null where no scope
		// holds the name.
		String page = web.post("/utils.jsp?q=query", "form", "1");
		assertTrue(page, page.contains("blank=[] q=query\n"));
		assertTrue(page, page.contains("jsp=query,request,session,context,null\n"));
		assertTrue(page, page.contains("ewaf=query,request,session,context\n"));
		assertTrue(page, page.contains("find=request,session,null,null\n"));
		assertTrue(page, page.contains("meta=POST /utils.jsp 127.0.0.1 query true true"));
	}
}
