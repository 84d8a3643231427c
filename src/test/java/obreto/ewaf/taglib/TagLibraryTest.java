/*
 * Renders the JSP pages under tags in the shared test webapp and checks the HTML that each custom
 * tag produces. One class-rule server serves every page, and cookies are cleared before each test.
 * Pages are compared after their white space is folded, so the layout of the JSPs does not matter.
 * Some tests change state that the tags read: the develop-mode property of the live configuration,
 * or the profile of a logged-in user.
 */
package obreto.ewaf.taglib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import obreto.ewaf.EwafConfigSingleton;
import obreto.ewaf.servlet.WebappServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Each tag of WEB-INF/ewaf.tld in the test pages of src/test/webapp/tags.
 */
public class TagLibraryTest {

	@ClassRule
	public static WebappServer web = new WebappServer();

	@Before
	public void newBrowser() {
		web.newBrowser();
	}

	/** The page with its white space folded to single blanks. */
	private static String page(String path) throws Exception {
		// Folding each run of white space to one blank lets each expected fragment be written on
		// one line, whatever the line breaks in the JSP.
		return web.get("/tags/" + path).replaceAll("\\s+", " ");
	}

	private static void assertContains(String page, String... parts) {
		for (String part : parts) {
			// On failure the message shows the missing part together with the whole page.
			assertTrue(part + " in " + page, page.contains(part));
		}
	}

	@Test
	public void applicationAndPageTags() throws Exception {
		// The expected dates are formatted at run time in the two patterns the page prints.
		assertContains(page("app.jsp"), "<!-- Ewaf Framework --> <META HTTP-EQUIV = \"Pragma\" CONTENT=\"no-cache\"> "
				+ "<META HTTP-EQUIV = \"Cache-Control\" CONTENT=\"no-cache\">", " name=EWAF Sample ",
				" description=Sample application of the EWAF framework ", " copyright=Copyright Obreto ", " title=EWAF ",
				" missing=[] ", " date=" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " ",
				" iso=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " ", " dev=in develop mode ");
		// The test and Jetty share one JVM, so the test can change the develop-mode property the
		// server reads; the finally block sets it back so later tests see develop mode again.
		EwafConfigSingleton.getInstance().getEwafProperty().put("ewaf.developMode", "false");
		try {
			assertContains(page("app.jsp"), " dev= ");
		} finally {
			EwafConfigSingleton.getInstance().getEwafProperty().put("ewaf.developMode", "true");
		}
	}

	@Test
	public void messageTags() throws Exception {
		// With no message both tags print nothing; set=ERROR stores a message that both tags see;
		// a message with an empty name shows only in the any-message tag.
		assertContains(page("messages.jsp"), " any= error= ");
		assertContains(page("messages.jsp?set=ERROR"), " any=[] error=[message ERROR] ");
		assertContains(page("messages.jsp?set="), " any=[message ] error= ");
	}

	@Test
	public void userProfileTags() throws Exception {
		// While logged out, every profile tag prints nothing.
		assertContains(page("profile.jsp"), " present= role= roleElse= roleAnd= roleAndNot= roleOr= perm= permElse= "
				+ "permAnd= permAndNot= permOr= permAndOr= permAndElse= end");
		web.post("/ewaf/login", "userName", "editor", "password", "editor123");
		// editor gets the blocks for its role and its publish permission, while admin falls to the
		// else branches and shows its own manage permission.
		assertContains(page("profile.jsp"), " present=yes role=editor roleElse=else roleAnd=both roleAndNot= roleOr=either "
				+ "perm=publish permElse=else permAnd=all permAndNot= permOr=any permAndOr=or permAndElse=else end");
		web.newBrowser();
		web.post("/ewaf/login", "userName", "admin", "password", "admin123");
		assertContains(page("profile.jsp"), " present=yes role= roleElse=admin roleAnd= roleAndNot= roleOr=either "
				+ "perm= permElse=manage permAnd= permAndNot= permOr=any permAndOr=or permAndElse=else end");
	}

	@Test
	public void loopTag() throws Exception {
		for (int i = 0; i < 2; i++) {
			// The page is rendered twice in one session and must give the same output both times,
			// so no loop state carries over between requests.
			assertContains(page("loop.jsp"), " request=1/3:A;2/3:B;3/3:C; session=1:11;2:12; empty=.");
		}
	}

	@Test
	public void pageByPageTags() throws Exception {
		// The first page shows r0 and r1 out of two pages; page 0 is highlighted, and every link
		// carries the rows_pbpShowPage parameter.
		assertContains(page("pbp.jsp"), " page=[r0, r1] ",
				" default= [<font color=\"red\"><b>0</b></font>] [<a href=\"/tags/pbp.jsp?rows_pbpShowPage=1\">1</a>] ",
				" classic=( <a href=\"/tags/pbp.jsp?rows_pbpShowPage=0\"> &lt;&lt; </a> )&nbsp;( &lt; )&nbsp;"
				+ "<span style=\"null\">page 1 of 2</span>&nbsp;( <a href=\"/tags/pbp.jsp?rows_pbpShowPage=1\"> &gt; </a> )"
				+ "&nbsp;( <a href=\"/tags/pbp.jsp?rows_pbpShowPage=1\"> &gt;&gt; </a> )");
		// Asking for page 9 of two lands on the last page, index 1, which shows r2 and r3 and
		// leaves next without a link.
		assertContains(page("pbp.jsp?rows_pbpShowPage=9"), " page=[r2, r3] ",
				" default= [<a href=\"/tags/pbp.jsp?rows_pbpShowPage=0\">0</a>] [<font color=\"red\"><b>1</b></font>] ",
				"( <a href=\"/tags/pbp.jsp?rows_pbpShowPage=0\"> &lt; </a> )&nbsp;<span style=\"null\">page 2 of 2</span>"
				+ "&nbsp;( &gt; )");
	}

	@Test
	public void htmlWindowTextAndAjaxTags() throws Exception {
		assertContains(page("html.jsp"), "<DIV name=\"win\" id=\"win\" jsOnClick=\"go()\" style=\"width:50%\"> "
				+ "<table class=\"ewafWindow\" cellspacing=\"1\" style=\"width:50%\">",
				"<font class=\"ewafWindowTitleText\"> Window </font>",
				"<td align=\"right\" class=\"ewafWindowTitleTextLeft\">left</td>",
				"valign=\"top\"> window body</td></tr></table></DIV> <!-- End of DIV win -->",
				"<b>public</b> String <i>'a'</i> <q>\"b\"</q> <br/>&nbsp;&nbsp;&nbsp;&nbsp; int x <br/>",
				"<script> $(\"#btn\").click(function() { $(\"#out\").load(\"/ewaf/home\"); return false; }); </script>",
				"$(\"#sel\").change(function() {");
	}

	@Test
	public void screenTags() throws Exception {
		// missing=[] shows that a screen param that is not there prints nothing.
		assertContains(page("screen.jsp"), " label=Label text missing=[] path=else value=plain <b>value</b> ");
		assertContains(page("useTemplate.jsp"), "<title>EWAF Sample</title>", "<h1>EWAF Sample</h1> <p>Body of EWAF Sample</p> </body>");
		// The test expects no pageGoesOn entry in the session after the template page has
		// rendered.
		assertFalse(web.get("/session.jsp").contains("pageGoesOn"));
	}
}
