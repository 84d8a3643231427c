<%@ taglib uri="/WEB-INF/ewaf.tld" prefix="ewaf" %>
<% String set = request.getParameter("set");
if (set != null) request.setAttribute("ewaf.error.message." + set, "message " + set); %>
any=<ewaf:hasMessages>[<ewaf:showMessage/>]</ewaf:hasMessages>
error=<ewaf:hasMessages name="ERROR">[<ewaf:showMessage name="ERROR"/>]</ewaf:hasMessages>
