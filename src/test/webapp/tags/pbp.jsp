<%@ page import="java.util.Arrays" %>
<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<% session.setAttribute("rows", Arrays.asList("r0", "r1", "r2", "r3")); %>
<ewaf:pageByPageContainer name="rows" pageSize="2"/>
page=<%= request.getAttribute("rows_pbpPage") %>
default=<ewaf:pageByPageNavigator name="rows"><ewaf:param name="currentPageColor" value="red"/></ewaf:pageByPageNavigator>
classic=<ewaf:pageByPageNavigator name="rows" navigationViewRenderer="obreto.ewaf.util.PageByPageClassicNavigationRenderer"><ewaf:param name="leftBracket" value="("/><ewaf:param name="rightBracket" value=")"/><ewaf:param name="text" value="page %d of %d"/></ewaf:pageByPageNavigator>
